/*
 * Keeps the activity's next button enabled only while both the password and the confirm fields
 * hold text, re-checking both fields after every edit.
 */
package com.mivaro.phonesecurity.privacy;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 密码输入框文本监听
 */
final class PasswordTextWatcher implements TextWatcher {

    /** Surrounding activity. */
    final PrivacySetPassword activity;

    /**
     * 构造器.
     * @param activity surrounding activity
     */
    PasswordTextWatcher(PrivacySetPassword activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // nothing to do
    }

    /** {@inheritDoc} */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // nothing to do
    }

    /** {@inheritDoc} */
    @Override
    public final void afterTextChanged(Editable s) {
        boolean modified = false;
        final String password = activity.password.getText()
                .toString().trim();
        final String confirm = activity.confirmPassword.getText()
                .toString().trim();
        // Both values are trimmed first, so a field holding only spaces counts as empty and keeps
        // the button disabled; whether the two values match is not checked here.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm)) {
            modified = true;
        }
        activity.nextButton.setEnabled(modified);
    }
}
