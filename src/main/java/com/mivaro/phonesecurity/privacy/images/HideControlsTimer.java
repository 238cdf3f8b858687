package com.mivaro.phonesecurity.privacy.images;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Hides the viewer's toolbar three seconds after it was last shown.
 */
final class HideControlsTimer extends CountDownTimer {
    final PageViewer viewer;

    HideControlsTimer(PageViewer viewer) {
        super(3000L, 1000L);
        this.viewer = viewer;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        viewer.groupView.setVisibility(View.INVISIBLE);
    }
}
