package com.mivaro.phonesecurity.privacy.images;

import com.mivaro.phonesecurity.privacy.images.provider.ActionCompleteListener;

/**
 * Once a delete or restore finishes, drops the finished tasks and leaves edit mode. The grid
 * refreshes through the provider's change notification.
 */
final class ActivityCallback implements ActionCompleteListener {
    final PrivacyImageActivity activity;

    ActivityCallback(PrivacyImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActionComplete() {
        PrivacyImageActivity.clearOutTask(activity);
        PrivacyImageActivity.clearImageOutTask(activity);
        activity.setEditMode(false);
    }
}
