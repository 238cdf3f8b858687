/*
 * On each text change, measures the typed SMS, shows "remaining/segments" in the counter and caps
 * the input length by the encoding.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

final class SmsLengthWatcher implements TextWatcher {
	final MessageSubActivity activity;

    SmsLengthWatcher(final MessageSubActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // calculateLength returns {segments, code units used, units remaining, unit size}. For
        // example, 10 plain characters give {1, 10, 150, 1}, which the counter shows as " 150/1 ".
        final int[] result = SmsMessage.calculateLength(s, false);
        final CharSequence lengthString = " " + result[2] + "/" + result[0] + " ";
        
        // A unit size of 1 (7-bit encoding) allows 612 characters; any other size allows 268.
        final InputFilter lengthFilter = new InputFilter.LengthFilter(
                (result[3] == 1) ? 612 : 268);

        // The filter array is replaced on every change, so any other input filter set on inputText
        // is dropped.
        activity.inputText.setFilters(new InputFilter[] { lengthFilter });
        activity.countText.setText(lengthString);
    }
    
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
	}
}
