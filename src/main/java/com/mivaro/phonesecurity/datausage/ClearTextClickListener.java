/*
 * Button handler for the manual-check dialog that empties the edit field and dismisses the dialog,
 * throwing away whatever was typed without storing it.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

final class ClearTextClickListener implements DialogInterface.OnClickListener {
	
	final DataUsageSettingActivity activity;
	
	ClearTextClickListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.manualCheckEdit.setText("");
		activity.manualCheckDialog.dismiss();
	}
}
