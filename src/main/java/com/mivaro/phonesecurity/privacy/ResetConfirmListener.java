/*
 * Confirms a password reset by SMS. It stores the progress dialog on the login so that
 * SmsSendCallback can close it, then starts sending through ResetPasswordTool.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;

/**
 * 忘记隐私密码时弹出窗口选项
 */
final class ResetConfirmListener implements DialogInterface.OnClickListener {
    final PrivacyLogin login;

    ResetConfirmListener(final PrivacyLogin login) {
        super();
        this.login = login;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.login.progressDialog = PrivacyLogin.showProgressDialog(this.login, this.login);
        // A false return means sending did not start, so the progress dialog is closed and a SIM
        // card toast is shown. The clicked dialog is dismissed in every case.
        if (!ResetPasswordTool.sendResetPasswordToContact(this.login.appContext, new SmsSendCallback(this))) {
            PrivacyLogin.dismissIfShowing(this.login.progressDialog);
            SystemUtils.showToast(this.login.appContext, R.string.sim_card_nonormal);
        }
        dialogInterface.dismiss();
    }
}
