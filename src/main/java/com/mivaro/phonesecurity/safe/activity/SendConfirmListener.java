package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class SendConfirmListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityDropDownItem item;
	private final String title;
	private final String message;
	
	SendConfirmListener(SNPhoneSecurityDropDownItem item, String title, String message) {
		this.item = item;
		this.title = title;
		this.message = message;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog closes before the command is sent, using the title and message captured at
		// construction.
		this.item.deleteDialog.dismiss();
        this.item.sendSmsCommand(this.title, this.message);
	}
}
