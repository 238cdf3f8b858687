/*
 * Routes clicks from the private-image screen's buttons to actions on the PrivacyImageActivity it
 * holds. The actions are dismissing the guide, importing, deleting or restoring checked images,
 * picking new images, toggling selection, rescanning media and opening the page viewer. Most
 * branches read or change the activity's package fields directly, so those fields must be set up
 * before the first click arrives.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.images.provider.ImportImagesTask;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;

import java.util.ArrayList;

/**
 * 隐私图片页面按钮的点击监听
 */
final class ActionClickListener implements View.OnClickListener {
    final PrivacyImageActivity activity;

    ActionClickListener(PrivacyImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dismiss:
                // The guideline view may be absent, but the select toggle is re-enabled either
                // way.
                if (activity.guidelineView != null) {
                    activity.guidelineView.setVisibility(View.GONE);
                }
                activity.selectToggleText.setEnabled(true);
                break;
            case R.id.btn_add2:
                ArrayList<Long> checkedIds = new ArrayList<Long>();
                new ImportImagesTask(activity, checkedIds).execute(new String[0]);
                break;
            case R.id.btn_delete:
                // Delete and restore share startOutTask and both pass the adapter's currently
                // checked ids; the boolean is true for delete and false for restore.
                PrivacyImageActivity.startOutTask(activity, true,
                        activity.imageAdapter.getCheckedIds());
                break;
            case R.id.btn_restore:
                PrivacyImageActivity.startOutTask(activity, false,
                        activity.imageAdapter.getCheckedIds());
                break;
            case R.id.btn_add:
                // Adding is refused once the grid holds 200 or more items. The toast returned by
                // showToast is stored back, so the next call receives the previous one.
                if (activity.imageAdapter.getCount() >= 200) {
                    activity.toast = PrivacyImageActivity.showToast(activity, R.string.text_image_counts_exceed_max, activity.toast);
                    break;
                }
                // 10485760 is 10 × 1024 × 1024, so the picker opens only when at least 10 MB is
                // free on external storage.
                if (PrivacyFileUtils.getAvailableSpace(Environment.getExternalStorageDirectory()) < 10485760L) {
                    activity.toast = PrivacyImageActivity.showToast(activity, R.string.private_image_store_free_space, activity.toast);
                    break;
                }

                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_PICK);
                // The picked image comes back through the activity's result callback with request
                // code 1.
                activity.startActivityForResult(Intent.createChooser(i, activity.getString(R.string
                        .select_image)), 1);
                break;
            case R.id.privacy_title_edit:
                // In edit mode this flips between all checked and none checked, and
                // invalidateViews makes every visible cell rebind so its checkbox matches. Outside
                // edit mode it only enters edit mode.
                if (activity.editMode) {
                    final boolean isAllChecked = activity.imageAdapter.isAllChecked();
                    activity.imageAdapter.setAllChecked(!isAllChecked);
                    activity.updateCheckedCount();
                    activity.gridView.invalidateViews();
                } else {
                    activity.setEditMode(true);
                }
                break;
            case R.id.btn_scanner:
                // The loader's memory and disk caches are cleared before the scan service starts,
                // so thumbnails are decoded again afterwards instead of being served from cache.
                activity.imageAdapter.clearCache();
                Intent intent = new Intent("com.mivaro.phonesecurity.SCAN_MEDIA");
                activity.context.startService(intent);
                break;
            case R.id.btn_view:
                Intent viewerIntent = new Intent();
                viewerIntent.setClass(activity.context, PageViewer.class);
                activity.startActivity(viewerIntent);
                break;
        }
    }

}
