/*
 * Forwards double taps, downs, flings and slow scrolls of a SuperView to its touchCallback when
 * one is set, and falls back to the default SimpleOnGestureListener result when there is none or
 * it declines. onDown records the start point and time that onScroll later uses to measure speed,
 * so each scroll depends on a preceding onDown that saw a callback. The other overrides only
 * delegate to the superclass.
 */
package com.mivaro.phonesecurity.customui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mivaro.phonesecurity.TouchCallback;

final class SuperViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final SuperView superView;
	private float scrollDx;
	private float scrollDy;
	private long downTime;
	private float lastX = 0.0F;
	private float lastY = 0.0F;

	SuperViewGestureListener(SuperView superView) {
		this.superView = superView;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent motionEvent) {
		if (superView.touchCallback != null) {
			TouchCallback touchCallback = superView.touchCallback;
			motionEvent.getX();
			motionEvent.getY();
			if (touchCallback.handleDoubleTap()) {
				return true;
			}
		}
		return super.onDoubleTap(motionEvent);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
		return super.onDoubleTapEvent(motionEvent);
	}

	@Override
	public final boolean onDown(MotionEvent motionEvent) {
		if (superView.touchCallback != null) {
			this.lastX = motionEvent.getX();
			this.lastY = motionEvent.getY();
			this.downTime = System.currentTimeMillis();
			TouchCallback touchCallback = superView.touchCallback;
			motionEvent.getX();
			motionEvent.getY();
			if (touchCallback.handleTouch()) {
				return true;
			}
		}
		return super.onDown(motionEvent);
	}

	@Override
	public final boolean onFling(MotionEvent starter, MotionEvent stoper, float velocityX, float velocityY) {
		if (superView.touchCallback == null) {
			return super.onFling(starter, stoper, velocityX, velocityY);
		}
		
		int dx = (int) (stoper.getX() - starter.getX());
		int dy = (int) (stoper.getY() - starter.getY());

		// Both thresholds must pass on either axis: a 150-pixel drag at 300 px/s qualifies, a
		// 50-pixel drag at any speed does not.
		boolean isBigFling = Math.abs(dx) > 100 || Math.abs(dy) > 100;
		boolean isFastFling = Math.abs(velocityX) > 200.0F || Math.abs(velocityY) > 200.0F;
		if (isBigFling && isFastFling) {
			float distance = (float) Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
			if (superView.touchCallback.handleFling()) {
				return true;
			}
		}
		return super.onFling(starter, stoper, velocityX, velocityY);
	}

	@Override
	public final void onLongPress(MotionEvent motionEvent) {
		super.onLongPress(motionEvent);
	}

	@Override
	public final boolean onScroll(MotionEvent down, MotionEvent now, float velocityX, float velocityY) {
		if (superView.touchCallback == null) {
			return super.onScroll(down, now, velocityX, velocityY);
		}
		// Deltas are taken from the previous scroll event (or the onDown point), and the last
		// point is advanced for the next call.
		this.scrollDx = (now.getX() - this.lastX);
		this.scrollDy = (now.getY() - this.lastY);

		this.lastX = now.getX();
		this.lastY = now.getY();

		double distance = Math.sqrt((this.scrollDx * this.scrollDx) + (this.scrollDy * this.scrollDy));

		// Speed divides this step's distance by the time since the gesture went down: 3 pixels 40
		// ms after down gives 75, below 150, so the callbacks run; 10 pixels gives 250 and takes
		// the default path. At zero elapsed time a nonzero distance gives Infinity (default path)
		// and a zero distance gives NaN, which fails the test and reaches the callbacks.
		double speed = distance * 1000.0D / (System.currentTimeMillis() - this.downTime);
		if (speed >= 150.0D) {
			return super.onScroll(down, now, velocityX, velocityY);
		}

		// handleScroll is offered the event first; handleTouch is asked only if handleScroll
		// declines.
		if (superView.touchCallback.handleScroll()) {
			return true;
		}

		TouchCallback touchCallback = superView.touchCallback;
		now.getX();
		Math.abs(now.getY());
		if (touchCallback.handleTouch()) {
			return true;
		}
		return super.onScroll(down, now, velocityX, velocityY);
	}

	@Override
	public final void onShowPress(MotionEvent motionEvent) {
		super.onShowPress(motionEvent);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		return super.onSingleTapConfirmed(motionEvent);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionEvent) {
		return super.onSingleTapUp(motionEvent);
	}
}
