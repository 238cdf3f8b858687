/*
 * Turns the dialog button's clickability on or off as the monthly-limit field is edited. Before
 * each edit the button is made unclickable unless the old text is a positive number. After each
 * edit it is clickable for empty text or a positive number, and unclickable for zero, negatives or
 * text that does not parse.
 */
package com.mivaro.phonesecurity.datausage;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.mivaro.phonesecurity.device.SystemUtils;

final class MonthLimitTextWatcher implements TextWatcher {

	final DataUsageSettingActivity activity;
	private final Button button;

	MonthLimitTextWatcher(DataUsageSettingActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public final void afterTextChanged(Editable input) {
		String inputData = input.toString();
		int monthlyData = 0;
		try {
			// Text that does not parse, such as letters or a number beyond int range, leaves
			// monthlyData at 0 and is only logged.
			monthlyData = Integer.parseInt(inputData);
		} catch (Exception err) {
			SystemUtils.logDebug("DataUsageSettingActivity", err.toString());
		}
		if (inputData.equals("") || monthlyData > 0) {
			button.setClickable(true);
		} else {
			button.setClickable(false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence input, int start, int count, int after) {
		String inputData = input.toString();
		int monthlyData = 0;
		try {
			monthlyData = Integer.parseInt(inputData);
		} catch (Exception err) {
			SystemUtils.logDebug("DataUsageSettingActivity", err.toString());
		}
		if (input != null && monthlyData > 0) {
		} else {
			button.setClickable(false);
		}
	}

	@Override
	public final void onTextChanged(CharSequence input, int start, int before, int count) {
	}
}
