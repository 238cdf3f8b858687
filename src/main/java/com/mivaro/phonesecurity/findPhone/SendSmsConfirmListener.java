/*
 * Confirm button of the send-confirm dialog: closes the activity's deleteConfirmDialog, then sends
 * the number and text captured when the listener was created.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

/**
 * 二次确认弹框监听器
 */
final class SendSmsConfirmListener implements
		DialogInterface.OnClickListener {
	private final FindOtherPhoneActivity activity;
	private final String number;
	private final String text;

	public SendSmsConfirmListener(FindOtherPhoneActivity activity, String number,
			String text) {
		this.activity = activity;
		this.number = number;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteConfirmDialog.dismiss();
		activity.sendCommandMessage(number, text);
	}

}
