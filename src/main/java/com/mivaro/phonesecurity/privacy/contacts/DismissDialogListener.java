/*
 * Closes the fragment's current list dialog when its cancel button is pressed; dismissDialog does
 * nothing for a null or hidden dialog.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final PrivacyContactsFragment owner;

    DismissDialogListener(PrivacyContactsFragment privacyContactsFragment) {
        this.owner = privacyContactsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PrivacyContactsFragment.dismissDialog(this.owner.dialog);
    }
}
