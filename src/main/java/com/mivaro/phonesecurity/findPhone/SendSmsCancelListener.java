/*
 * Cancel button of the send-confirm dialog: dismisses the activity's deleteConfirmDialog and sends
 * nothing.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

/**
 * 二次确认弹框监听器
 */
final class SendSmsCancelListener implements
		DialogInterface.OnClickListener {
	private final FindOtherPhoneActivity activity;

	public SendSmsCancelListener(FindOtherPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteConfirmDialog.dismiss();
	}
}
