/*
 * Keeps the SMS form's length limit and counter in step with its text, using
 * SmsMessage.calculateLength. mChange is set false in the constructor and never changed, so
 * onTextChanged runs on every edit and the other two callbacks do nothing.
 */
package com.mivaro.phonesecurity.findPhone;

import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

final class SmsLengthWatcher implements TextWatcher {
    public SmsLengthWatcher(LockDialogContainer owner, EditText editText, TextView countView) {
        this.owner = owner;
        this.mChange = false;
        this.editText = editText;
        this.countView = countView;
    }

    public final void afterTextChanged(Editable s) {
        if (mChange) {
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mChange) {
        }
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!mChange) {
            // calculateLength returns message count, code units used, code units remaining and
            // code unit size, in that order; a size of 1 means 7-bit text.
            int[] calculate = SmsMessage.calculateLength(s, false);
            // The filter cap depends on the encoding: 612 characters for 7-bit text, 268
            // otherwise.
            int maxlen = calculate[3] == 1 ? 612 : 268;
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlen) });
            StringBuilder builder = new StringBuilder();
            // The counter shows remaining units in the current message over the message count, for
            // example " 150/1 " after 10 plain 7-bit characters.
            builder.append(" ").append(calculate[2]).append("/").append(calculate[0]).append(" ");
            countView.setText(builder.toString());
        }
    }

    final LockDialogContainer owner;
    private boolean mChange;
    EditText editText;
    TextView countView;
}
