/*
 * Dialog button handler that, for any button pressed, passes the login screen's result dialog to
 * PrivacyLogin.dismissIfShowing and has no other effect.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.DialogInterface;

final class SuccessOkListener implements DialogInterface.OnClickListener {
    final PrivacyLogin login;

    SuccessOkListener(final PrivacyLogin login) {
        super();
        this.login = login;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        PrivacyLogin.dismissIfShowing(this.login.resultDialog);
    }
}
