/*
 * Receives the result of the retry send on a dual-SIM device. In both branches it logs the outcome
 * under the activity's tag, closes the progress dialog passed in at construction, and shows a
 * success or failure toast.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;

/**
 * 双卡设备第二次发送短信的结果
 */
final class SecondSmsSendCallback implements
		ResultCallback {
	private final FindOtherPhoneActivity activity;
	private final ProgressDialogHelper progressDialog;
	

	public SecondSmsSendCallback(FindOtherPhoneActivity activity,
			ProgressDialogHelper progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onResult(int result) {

		// Only RESULT_OK counts as success; any other code is reported as a failure.
		if (result == Activity.RESULT_OK) {
			SystemUtils.logDebug("FindOtherPhoneActivity", "second success");
			progressDialog.dismissProgress();
			activity.showToast(R.string.send_msg_success);
		} else {
			SystemUtils.logDebug("FindOtherPhoneActivity", "second failed");
			progressDialog.dismissProgress();
			activity.showToast(R.string.send_message_failed);
		}
	}

}
