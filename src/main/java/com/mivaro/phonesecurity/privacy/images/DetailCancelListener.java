package com.mivaro.phonesecurity.privacy.images;

import android.content.DialogInterface;

/**
 * Closes the details dialog without renaming.
 */
final class DetailCancelListener implements DialogInterface.OnClickListener {
    final PageViewer viewer;

    DetailCancelListener(PageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
