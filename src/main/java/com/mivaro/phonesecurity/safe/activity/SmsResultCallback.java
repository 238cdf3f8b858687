package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.SimCardTool;

final class SmsResultCallback implements ResultCallback {
	final SNPhoneSecurityDropDownItem item;
	private final String number;
	private final String message;
	
	SmsResultCallback(SNPhoneSecurityDropDownItem item, String number, String message) {
		this.item = item;
		this.number = number;
		this.message = message;
	}
	
	@Override
	public final void onResult(int result) {
		switch (result) {
		case -1:
			item.smsTask.dismissProgress();
			item.showToast(R.string.send_msg_success);
			break;
		default:
			// On failure with protectEnabled off, gives up. Otherwise it retries on the default
			// SIM slot, or fails when that id is -1. The progress stays open during a retry.
			if (!SNPhoneSecurityDropDownItem.protectEnabled) {
				item.smsTask.dismissProgress();
				item.showToast(R.string.send_message_failed);
				return;
			}
			int msgIndex = SimCardTool.getDefaultSimId(item.getApplicationContext());
			if (-1 == msgIndex) {
				item.smsTask.dismissProgress();
				item.showToast(R.string.send_message_failed);
			} else {
				item.sendCommand(item.smsTask, this.number, this.message, msgIndex);
			}
		}
	}
}
