package com.mivaro.phonesecurity.privacy.images;

/**
 * Shows the toolbar again when the dialog closes.
 */
final class RestoreDialogDismissListener extends DeleteDialogDismissListener {

    RestoreDialogDismissListener(PageViewer viewer) {
        super(viewer);
    }
}
