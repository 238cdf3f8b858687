package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;
import com.mivaro.phonesecurity.device.SystemUtils;

final class SecondSmsCallback implements ResultCallback {
	final SNPhoneSecurityDropDownItem item;
	private final ProgressDialogHelper helper;
	
	SecondSmsCallback(SNPhoneSecurityDropDownItem item, ProgressDialogHelper helper) {
		this.item = item;
		this.helper = helper;
	}
	
	@Override
	public final void onResult(int result) {
		// Final outcome of the resend. Only -1 counts as success; the progress is dismissed either
		// way and nothing is retried.
		if (result == -1) {
			SystemUtils.logDebug("SNPhoneSecurityDropDownItem", "second success");
			this.helper.dismissProgress();
			item.showToast(R.string.send_msg_success);
		} else {
			SystemUtils.logDebug("SNPhoneSecurityDropDownItem", "second failed");
			this.helper.dismissProgress();
			item.showToast(R.string.send_message_failed);
		}
	}
}
