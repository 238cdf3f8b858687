/*
 * Confirm-button handler that opens the password-protection screen to change either the security
 * question or the security number, chosen by a flag fixed at construction, then closes the dialog.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 安全问题变更对话框确定按钮监听器
 */

final class ProtectChangeDialogListener implements
        android.content.DialogInterface.OnClickListener {

    /** Surrounding fragment. */
    final PrivacySettings settings;

    /** Question. */
    private final boolean question;

    /**
     * 构造器.
     * @param settings surrounding settings
     * @param question true to change the question, false for the number
     */
    ProtectChangeDialogListener(PrivacySettings settings, boolean question) {
        this.settings = settings;
        this.question = question;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // The action string is what the protection screen's save handler later branches on, so it
        // must match the two change actions checked there.
        if (question) {
            intent.setAction("com.mivaro.phonesecurity.privacy.contacts.change_protect_question");
        } else {
            intent.setAction("com.mivaro.phonesecurity.privacy.contacts.change_protect_number");
        }
        intent.setClass(settings.getApplication(), PrivacyProtectPassword.class);
        settings.startActivity(intent);
        dialog.dismiss();
    }
}
