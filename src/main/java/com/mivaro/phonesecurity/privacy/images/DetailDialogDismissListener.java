package com.mivaro.phonesecurity.privacy.images;

/**
 * Shows the toolbar again when the dialog closes.
 */
final class DetailDialogDismissListener extends DeleteDialogDismissListener {

    DetailDialogDismissListener(PageViewer viewer) {
        super(viewer);
    }
}
