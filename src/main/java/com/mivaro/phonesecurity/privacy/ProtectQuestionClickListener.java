/*
 * Handles clicks on the security question and security number preferences: when the chosen item is
 * not yet set it shows the not-set dialog, passing 0 for the question and 1 for the number,
 * otherwise it opens the protection screen with the matching change action.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.Intent;
import android.preference.Preference;

/** 
 * 忘记密码安全问题按钮监听器
 */
final class ProtectQuestionClickListener implements
        Preference.OnPreferenceClickListener {

    /** Surrounding fragment. */
    final PrivacySettings settings;

    /**
     * 构造器.
     * @param settings surrounding settings
     */
    ProtectQuestionClickListener(PrivacySettings settings) {
        this.settings = settings;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean handled = false;
        String mkey = preference.getKey();
        Intent intent = new Intent();

        if (settings.secureQuestionPref.getKey()
                .equals(mkey)) {
            // Only these two keys report the click as handled; for any other preference false is
            // returned so the default handling runs.
            handled = true;
            boolean question = PrivacySettings.isSecureQuestionSet(settings);
            if (question == false) {
                PrivacySettings
                        .showSecureNotSetDialog(settings, 0);
            } else {
                intent.setAction("com.mivaro.phonesecurity.privacy.contacts.change_protect_question");
                intent.setClass(settings.getApplication(),
                        PrivacyProtectPassword.class);
                settings.startActivity(intent);
            }
        } else if (settings.secureNumberPref.getKey().equals(mkey)) {
            handled = true;
            // The number branch mirrors the question branch, differing only in the check, the
            // dialog argument and the action.
            boolean number = PrivacySettings.isSecureNumberSet(settings);
            if (number == false) {
                PrivacySettings.showSecureNotSetDialog(settings, 1);
            } else {
                intent.setAction("com.mivaro.phonesecurity.privacy.contacts.change_protect_number");
                intent.setClass(settings.getApplication(),
                        PrivacyProtectPassword.class);
                settings.startActivity(intent);
            }
        }
        return handled;
    }

}
