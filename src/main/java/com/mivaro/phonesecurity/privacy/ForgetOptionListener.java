/*
 * Handles a choice in the login screen's forgot-password list. The dialog is dismissed first, then
 * item 0 starts password recovery and item 1 opens the reset dialog.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.DialogInterface;

/**
 * 隐私登陆界面弹出窗口选项
 */
final class ForgetOptionListener implements DialogInterface.OnClickListener {
    final PrivacyLogin login;

    ForgetOptionListener(final PrivacyLogin login) {
        super();
        this.login = login;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        PrivacyLogin.dismissIfShowing(this.login.forgetPasswordDialog);
        // Any other index only dismisses the dialog.
        switch (n) {
            case 0:
                this.login.startPasswordRecovery();
                break;
            case 1:
                this.login.showResetDialog();
                break;
        }
    }
}
