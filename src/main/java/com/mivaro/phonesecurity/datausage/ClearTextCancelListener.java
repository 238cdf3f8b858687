/*
 * Runs when the manual-check dialog is cancelled: it empties the dialog's edit field and dismisses
 * the dialog, so old text is not shown when it reopens.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

final class ClearTextCancelListener implements DialogInterface.OnCancelListener {
	
	final DataUsageSettingActivity activity;
	
	ClearTextCancelListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.manualCheckEdit.setText("");
		activity.manualCheckDialog.dismiss();
	}
}
