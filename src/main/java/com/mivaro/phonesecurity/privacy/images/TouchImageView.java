package com.mivaro.phonesecurity.privacy.images;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image page of the viewer: pinch to zoom (up to four times the fitted size), drag to pan a zoomed
 * image, double tap to fit again. Taps go to the listener.
 */
public class TouchImageView extends ImageView {

    TapListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private float lastX;
    private float lastY;
    private boolean panReset = true;

    public TouchImageView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureListener(this, (byte) 0));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public final void setListener(TapListener listener) {
        this.listener = listener;
    }

    /**
     * Back to the whole image fitted in the view.
     */
    public final void requestFit() {
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * True while a zoomed image can still pan the way a drag of dx moves it, so the pager keeps
     * the page.
     */
    public final boolean canPanHorizontally(int dx, int x, int y) {
        if (getScaleType() != ScaleType.MATRIX) {
            return false;
        }
        RectF bounds = imageBounds();
        return dx > 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !panReset && getScaleType() == ScaleType.MATRIX) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInView();
        }
        // A finger lifted from a pinch must not make the next move jump.
        panReset = action == MotionEvent.ACTION_POINTER_UP || event.getPointerCount() > 1;
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private void zoom(float factor, float focusX, float focusY) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = Math.max(fitScale, Math.min(values[Matrix.MSCALE_X] * factor, fitScale * 4));
        if (scale <= fitScale) {
            requestFit();
            return;
        }
        float applied = scale / values[Matrix.MSCALE_X];
        matrix.postScale(applied, applied, focusX, focusY);
        keepInView();
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * A side larger than the view may not show a gap at its edges; a smaller one is centred.
     */
    private void keepInView() {
        RectF bounds = imageBounds();
        matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
