/*
 * Dialog button handler that, for any button pressed, passes the login screen's reset dialog to
 * PrivacyLogin.dismissIfShowing and does nothing else.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final PrivacyLogin login;

    CancelClickListener(final PrivacyLogin login) {
        super();
        this.login = login;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        PrivacyLogin.dismissIfShowing(this.login.resetDialog);
    }
}
