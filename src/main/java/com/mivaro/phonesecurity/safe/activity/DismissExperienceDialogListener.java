package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissExperienceDialogListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityDropDownItem item;
	
	DismissExperienceDialogListener(SNPhoneSecurityDropDownItem item) {
		this.item = item;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
		// Closes the experience dialog; the click has no other effect.
		this.item.experienceDialog.dismiss();
	}
}
