package com.mivaro.phonesecurity.privacy.images;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.images.provider.ImageInfo;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;

/**
 * Deletes the image shown, or restores it to its original path, then closes the viewer. The row
 * id is the info's lastModified (ImagePagerAdapter passes _id there).
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PageViewer viewer;
    private final boolean delete;

    DeleteConfirmListener(PageViewer viewer) {
        this(viewer, true);
    }

    DeleteConfirmListener(PageViewer viewer, boolean delete) {
        this.viewer = viewer;
        this.delete = delete;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ImageInfo info = viewer.adapter.getItem(viewer.position);
        boolean ok;
        if (delete) {
            ok = PrivacyFileUtils.deleteImage(viewer.getContentResolver(), info.getLastModified(), info.getPath());
            SystemUtils.showToast(viewer, ok ? R.string.result_delete_ok : R.string.result_delete_fail);
        } else {
            ok = PrivacyFileUtils.restoreImage(viewer, info.getLastModified(), info.getPath(), info.getPathOriginal());
            SystemUtils.showToast(viewer, ok ? R.string.result_restore_ok : R.string.result_restore_fail);
        }
        viewer.finish();
    }
}
