/*
 * Consumes every touch on the view it is attached to, so no touch reaches the views beneath it.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击拦截
 */
final class TouchBlocker implements View.OnTouchListener {
    final PrivacyImageActivity activity;

    TouchBlocker(PrivacyImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
