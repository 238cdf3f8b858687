/*
 * Runs when the monthly-data dialog is cancelled: it empties the dialog's input field and
 * dismisses the dialog, so the next opening starts blank.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

final class ClearInputCancelListener implements DialogInterface.OnCancelListener {
	
	final DataUsageSettingActivity activity;
	
	ClearInputCancelListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.monthDataEdit.setText("");
		activity.monthDataDialog.dismiss();
	}
}
