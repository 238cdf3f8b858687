package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissDeleteDialogListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityDropDownItem item;
	
	DismissDeleteDialogListener(SNPhoneSecurityDropDownItem item) {
		this.item = item;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
		// Closes deleteDialog without sending the command.
		this.item.deleteDialog.dismiss();
	}
}
