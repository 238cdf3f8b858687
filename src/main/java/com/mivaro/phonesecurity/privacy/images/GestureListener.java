/*
 * Turns gestures on a TouchImageView into view actions: a double tap asks the view to fit, and a
 * single tap-up or a long press notifies the view's tap listener when one is set.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Listener for detecting double taps used to trigger image fitting
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchImageView view;

    private GestureListener(TouchImageView view) {
        this.view = view;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    GestureListener(TouchImageView view, byte ignored) {
        this(view);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        view.requestFit();
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        if (view.listener != null) view.listener.onTap();
        super.onLongPress(e);
    }

    @Override
    public final boolean onFling(MotionEvent startX, MotionEvent stopX, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent down, MotionEvent current, float dX, float dY) {
        // Returning true reports every scroll as handled, while fling always reports false.
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (view.listener != null) view.listener.onTap();

        return false;
    }
}
