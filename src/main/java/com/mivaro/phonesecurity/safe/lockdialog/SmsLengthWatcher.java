/*
 * Keeps the SMS field's length limit and its "remaining/parts" counter in step with the text, as
 * measured by SmsMessage.calculateLength.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

final class SmsLengthWatcher implements TextWatcher {
	final LockDialogContainer container;
	
	EditText editText;
	TextView counterView;
	private boolean ignoreChanges;

	public SmsLengthWatcher(LockDialogContainer container, EditText editText, TextView counterView) {
	    this.container = container;
		ignoreChanges = false;
		this.editText = editText;
		this.counterView = counterView;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		if (ignoreChanges) {
			;
		}
    }

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (ignoreChanges) {
			;
		}
    }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!ignoreChanges) {
			// calculateLength returns the message count, code units used, code units left in the
			// current part, and the encoding. Text in 7-bit encoding (1) may reach 612 characters,
			// four 153-character parts. Any other encoding is limited to 268, four 67-character
			// parts.
			int array[] = SmsMessage.calculateLength(s, false);
			int sms = array[3] == 1 ? 612 : 268;
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(sms) });
			StringBuilder sb = new StringBuilder();
			// For example, "hello" in 7-bit gives [1, 5, 155, 1], and the counter reads " 155/1 ".
			sb.append(" ").append(array[2]).append("/").append(array[0]).append(" ");
			counterView.setText(sb.toString());
		}
    }
}
