package com.mivaro.phonesecurity.privacy.images;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Leaves every key to the dialog, so back closes it.
 */
final class DetailKeyListener implements DialogInterface.OnKeyListener {
    final PageViewer viewer;

    DetailKeyListener(PageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
