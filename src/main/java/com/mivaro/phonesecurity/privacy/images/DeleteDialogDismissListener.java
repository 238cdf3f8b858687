package com.mivaro.phonesecurity.privacy.images;

import android.content.DialogInterface;

/**
 * However a viewer dialog closes, the toolbar shows again and its hide timer restarts.
 */
class DeleteDialogDismissListener implements DialogInterface.OnDismissListener {
    final PageViewer viewer;

    DeleteDialogDismissListener(PageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        viewer.showControls();
    }
}
