/*
 * Reports the outcome of the second SMS send in the fourth follow-setting step with no further
 * attempt: the progress dialog is dismissed first in every case, then a success or failure toast
 * is shown and logged.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;

final class FollowSettingFourthSecondSmsCallback implements ResultCallback {

    private final SNFollowSettingFourthActivity activity;
    private final ProgressDialogHelper loadingDialog;

    FollowSettingFourthSecondSmsCallback(final SNFollowSettingFourthActivity activity,
            final ProgressDialogHelper loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public final void onResult(final int resultCode) {
        this.loadingDialog.dismissProgress();
        // Only RESULT_OK is success; any other code selects the failure text for both the toast
        // and the log.
        final boolean result = resultCode == Activity.RESULT_OK;
        SNFollowSettingFourthActivity.showToastMessage(
                this.activity,
                result ? R.string.send_msg_success : R.string.send_message_failed);
        SystemUtils.logDebug("SNFollowSettingFourthActivity", "SNFollowSettingFourthActivity   " + ((!result) ? "second failed" : "second success"));
    }

}
