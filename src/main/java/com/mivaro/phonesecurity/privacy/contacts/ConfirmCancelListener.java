/*
 * Cancel-button handler for the fragment's confirmation dialog: it only dismisses the dialog
 * stored in the fragment's confirmDialog field and leaves the flagged selection untouched.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final PrivacyMessageFragment fragment;

    ConfirmCancelListener(PrivacyMessageFragment fragment) {
        this.fragment = fragment;
    }




    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrivacyMessageFragment.dismissDialog(this.fragment.confirmDialog);
    }

}
