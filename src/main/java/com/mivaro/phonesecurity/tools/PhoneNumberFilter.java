package com.mivaro.phonesecurity.tools;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps only what a phone number may hold (digits, +, * and #) in the edited text.
 */
public final class PhoneNumberFilter implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		for (int i = s.length() - 1; i >= 0; i--) {
			// a delete calls this again on the shorter text, which may then end before i
			if (i >= s.length()) {
				continue;
			}
			char c = s.charAt(i);
			if (!((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#')) {
				s.delete(i, i + 1);
			}
		}
	}
}
