/*
 * ImageView that passes each touch event first to a GestureDetector backed by a
 * SuperViewGestureListener. If the detector does not consume the event, an optional TouchCallback
 * may claim down and up events. Anything left unclaimed goes to ImageView's own handling. The
 * class also has a helper that decodes a resource bitmap and returns a scaled copy of it.
 */
package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mivaro.phonesecurity.TouchCallback;

public class SuperView extends ImageView {
	/**
	 * Optional callback for down and up events; when null, those events go straight to the
	 * superclass.
	 */
	TouchCallback touchCallback;
	private GestureDetector gestureDetector;
	private Context context;

	public SuperView(Context context) {
		super(context);
		initGestures();
		this.context = context;
	}

	public SuperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures();
		this.context = context;
	}

	public SuperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestures();
		this.context = context;
	}

	private void initGestures() {
		gestureDetector = new GestureDetector(new SuperViewGestureListener(this));
		// A long-clickable view consumes the down event in the base handling, so the rest of the
		// gesture still reaches this view.
		setLongClickable(true);
	}

	public final Bitmap loadScaledBitmap(int resId, float scaleX, float scaleY) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		Matrix matrix = new Matrix();
		// The x and y factors scale independently, so a 100×50 image at 2 and 0.5 becomes 200×25,
		// with filtering enabled.
		matrix.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (gestureDetector.onTouchEvent(e)) {
			return true;
		} else if (touchCallback != null) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// A callback that returns true consumes the event; false lets it reach the
				// superclass.
				if (touchCallback.onTouchDown())
					return true;
			}
			if (e.getAction() == MotionEvent.ACTION_UP) {
				if (touchCallback.onTouchUp())
					return true;
			}
		}

		return super.onTouchEvent(e);
	}
}
