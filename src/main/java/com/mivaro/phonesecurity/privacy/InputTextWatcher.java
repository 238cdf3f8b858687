/*
 * Keeps the create button of PrivacyProtectPassword in step with its two inputs after each edit.
 */
package com.mivaro.phonesecurity.privacy;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
    final PrivacyProtectPassword password;

    InputTextWatcher(final PrivacyProtectPassword password) {
        super();
        this.password = password;
    }

    public final void afterTextChanged(final Editable editable) {
        final String string = this.password.answerInput.getText().toString();
        final String string2 = this.password.secureNumberInput.getText().toString();
        // The button is disabled only when both the answer and the secure number are empty. One
        // filled field is enough, so an empty answer with the number 12345 still enables it.
        if (TextUtils.isEmpty((CharSequence) string) && TextUtils.isEmpty((CharSequence) string2)) {
            this.password.createButton.setEnabled(false);
        } else {
            this.password.createButton.setEnabled(true);
        }
    }

    /**
     * The before-change and on-change hooks stay empty; only the final text is read.
     */
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
}
