/*
 * Handles the result of the reset SMS, reaching the login screen through the ResetConfirmListener
 * that created this callback.
 */
package com.mivaro.phonesecurity.privacy;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;
import com.mivaro.phonesecurity.tools.SimCardTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;

final class SmsSendCallback implements ResultCallback {
    final ResetConfirmListener dialogListener;

    SmsSendCallback(final ResetConfirmListener dialogListener) {
        super();
        this.dialogListener = dialogListener;
    }

    public final void onResult(final int n) {
        // Java picks the case by value, so -1 reaches its own case even though default is written
        // first.
        switch (n) {
            default: {
                // Any result other than -1 counts as a failure. If no SIM mode is detected, or the
                // default SIM id is -1, the progress dialog is closed and a failure toast is
                // shown. Otherwise this case changes nothing.
                if (!SimCardManager.detectSimMode(this.dialogListener.login.appContext)) {
                    PrivacyLogin.dismissIfShowing(this.dialogListener.login.progressDialog);
                    SystemUtils.showToast(this.dialogListener.login.appContext, R.string.send_message_failed);
                    SystemUtils.logDebug("CustomDialog", "first success failed");
                    break;
                }
                if (-1 == SimCardTool.getDefaultSimId(this.dialogListener.login.appContext)) {
                    PrivacyLogin.dismissIfShowing(this.dialogListener.login.progressDialog);
                    SystemUtils.showToast(this.dialogListener.login.appContext, R.string.send_message_failed);
                    break;
                }
                break;
            }
            case -1: {
                // On -1 the stored real password is replaced by the encrypted form of
                // ResetPasswordTool's reset code, before the success toast and the result dialog.
                PreferenceHelper.setStringPreference(this.dialogListener.login.appContext, "privacy_contacts_password", ValidationUtils.encryptPassword(ResetPasswordTool.getTextResetCode()));
                SystemUtils.showToast(this.dialogListener.login.appContext, R.string.send_msg_success);
                PrivacyLogin.dismissIfShowing(this.dialogListener.login.progressDialog);
                PrivacyLogin.showResultDialog(this.dialogListener.login);
                break;
            }
        }
    }
}
