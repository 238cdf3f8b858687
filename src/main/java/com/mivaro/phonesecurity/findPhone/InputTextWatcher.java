/*
 * After each edit, reads the trimmed SMS password and phone fields of FindPhoneActivity;
 * beforeTextChanged and onTextChanged do nothing. Both values are read from the activity's fields,
 * not from the Editable passed in.
 */
package com.mivaro.phonesecurity.findPhone;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
	final FindPhoneActivity findPhoneActivity;
	
	InputTextWatcher(FindPhoneActivity findPhoneActivity) {
		this.findPhoneActivity = findPhoneActivity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String password = findPhoneActivity.smsPasswordEdit
				.getText().toString().trim();
		String phone = findPhoneActivity.smsPhoneEdit
				.getText().toString().trim();
		if (!TextUtils.isEmpty(password)) {
			TextUtils.isEmpty(phone);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
