package com.mivaro.phonesecurity.privacy.images;

/**
 * Restores the image shown to its original path and closes the viewer.
 */
final class RestoreConfirmListener extends DeleteConfirmListener {

    RestoreConfirmListener(PageViewer viewer) {
        super(viewer, false);
    }
}
