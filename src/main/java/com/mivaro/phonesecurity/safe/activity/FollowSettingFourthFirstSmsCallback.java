/*
 * Receives the outcome of the first SMS sent from the fourth follow-setting step and decides
 * whether the flow ends or tries again. Success and each failure path dismiss the shared progress
 * dialog and show a toast. Only the resend path leaves that dialog showing, handing it with the
 * message and SIM id to sendSavedNumberSms. A resend needs the static firstSuccess flag to be
 * true, a default SIM id other than -1 and a non-empty saved number.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;

final class FollowSettingFourthFirstSmsCallback implements ResultCallback {

    private final SNFollowSettingFourthActivity activity;
    private final ProgressDialogHelper loadingDialog;
    private final String message;

    FollowSettingFourthFirstSmsCallback(final SNFollowSettingFourthActivity activity,
            final ProgressDialogHelper loadingDialog, final String message) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.message = message;
    }

    @Override
    public final void onResult(final int resultCode) {
        switch (resultCode) {
        // Only RESULT_OK counts as success; every other code falls to the default branch.
        case Activity.RESULT_OK:
            this.loadingDialog.dismissProgress();
            Toast.makeText(this.activity.getApplicationContext(), R.string.send_msg_success, Toast.LENGTH_SHORT).show();
            SystemUtils.logDebug("SNFollowSettingFourthActivity",
                    "SNFollowSettingFourthActivity   doSMSResult  first success ");
            break;
        default:
            // With firstSuccess false the failure is final and no second send is tried.
            if (!SNFollowSettingFourthActivity.firstSuccess) {
                this.loadingDialog.dismissProgress();
                SNFollowSettingFourthActivity.showToastMessage(this.activity, R.string.send_message_failed);
                SystemUtils.logDebug("SNFollowSettingFourthActivity",
                        "SNFollowSettingFourthActivity   first success failed");
                break;
            }

            final int simId = SimCardTool.getDefaultSimId(this.activity.getApplicationContext());
            // A default SIM id of -1 is treated as no usable SIM, so the flow ends with the
            // failure toast.
            if (-1 == simId) {
                this.loadingDialog.dismissProgress();
                SNFollowSettingFourthActivity.showToastMessage(this.activity, R.string.send_message_failed);
            } else {
                final String saveNumber = PreferenceHelper.getStringPreference(this.activity.getApplicationContext(),
                        "savenumber");
                // A null or empty saved number skips the resend, and the failure is shown.
                if (!TextUtils.isEmpty(saveNumber)) {
                    SNFollowSettingFourthActivity.sendSavedNumberSms(this.activity, this.loadingDialog, saveNumber,
                            this.message, simId);
                } else {
                    this.loadingDialog.dismissProgress();
                    SNFollowSettingFourthActivity.showToastMessage(this.activity, R.string.send_message_failed);
                }
            }
            // This log runs on every outcome of the resend path, whether a resend started or the
            // failure toast was shown.
            SystemUtils.logDebug("SNFollowSettingFourthActivity", "SNFollowSettingFourthActivity   first wrong");
            break;
        }
    }
}
