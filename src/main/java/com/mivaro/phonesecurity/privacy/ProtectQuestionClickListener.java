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
        // Returns true for the question and number preferences only.
        boolean handled = false;
        String mkey = preference.getKey();
        Intent intent = new Intent();

        if (settings.protectQuestionPreference.getKey()
                .equals(mkey)) {
            handled = true;
            // With no question saved, dialog 0 is shown instead of the change screen.
            boolean question = settings.getPasswordInfoData();
            if (question == false) {
                settings
                        .showNotSetDialog(0);
            } else {
                intent.setAction("com.mivaro.phonesecurity.privacy.contacts.change_protect_question");
                intent.setClass(settings.getApplication(),
                        PrivacyProtectPassword.class);
                settings.startActivity(intent);
            }
        } else if (settings.protectNumberPreference.getKey().equals(mkey)) {
            handled = true;
            // With no number saved, dialog 1 is shown instead.
            boolean number = settings.getPhoneInfoData();
            if (number == false) {
                settings.showNotSetDialog(1);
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
