/*
 * Dialog key listener that returns true for every key event, so each key, back included, is
 * consumed and never reaches the dialog's default handling.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressKeyListener implements DialogInterface.OnKeyListener {
    final PrivacyLogin login;

    ProgressKeyListener(final PrivacyLogin login) {
        super();
        this.login = login;
    }

    public final boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
        return true;
    }
}
