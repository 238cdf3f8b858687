package com.mivaro.phonesecurity.privacy.images;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivaro.phonesecurity.privacy.images.provider.ImageInfo;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;

/**
 * Renames the image shown: the typed name keeps the old suffix, and the original path that a
 * restore writes to takes the new name in the same folder.
 */
final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final PageViewer viewer;
    private final EditText nameEdit;
    private final String oldTitle;
    private final ImageInfo info;

    RenameConfirmListener(PageViewer viewer, EditText nameEdit, String oldTitle, ImageInfo info) {
        this.viewer = viewer;
        this.nameEdit = nameEdit;
        this.oldTitle = oldTitle;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String newTitle = nameEdit.getText().toString() + oldTitle.substring(oldTitle.lastIndexOf("."));
        if (!newTitle.equals(oldTitle)) {
            String pathOriginal = info.getPathOriginal();
            String newPathOriginal = pathOriginal.substring(0, pathOriginal.lastIndexOf("/") + 1) + newTitle;
            // The row id is the info's lastModified (ImagePagerAdapter passes _id there).
            if (PrivacyFileUtils.renameImage(viewer.getContentResolver(), info.getLastModified(), info.getPath(), newPathOriginal, newTitle)) {
                info.setTitle(newTitle);
                info.setPathOriginal(newPathOriginal);
                viewer.titleText.setText(newTitle);
            }
        }
    }
}
