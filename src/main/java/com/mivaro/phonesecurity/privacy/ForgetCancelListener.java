/*
 * Dialog button handler that, for any button pressed, passes the login screen's forgot-password
 * dialog to PrivacyLogin.dismissIfShowing and has no further effect.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.DialogInterface;

final class ForgetCancelListener implements DialogInterface.OnClickListener {
    final PrivacyLogin login;

    ForgetCancelListener(final PrivacyLogin login) {
        super();
        this.login = login;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        PrivacyLogin.dismissIfShowing(this.login.forgetPasswordDialog);
    }
}
