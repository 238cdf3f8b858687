/*
 * Button handler for the monthly-data dialog that throws away typed input by emptying the field,
 * then dismisses the dialog without storing anything.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

final class ClearInputClickListener implements DialogInterface.OnClickListener {
	
	final DataUsageSettingActivity activity;
	
	ClearInputClickListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.monthDataEdit.setText("");
		activity.monthDataDialog.dismiss();
	}
}
