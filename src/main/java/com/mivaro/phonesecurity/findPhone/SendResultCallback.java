/*
 * Reports the outcome of an SMS send. It always closes the activity's waiting dialog, then toasts
 * success for Activity.RESULT_OK, or failure for the generic, radio-off and null-PDU SmsManager
 * errors.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;
import android.telephony.SmsManager;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;

final class SendResultCallback implements ResultCallback {

	final FindPhoneActivity findPhoneActivity;
	
	SendResultCallback(FindPhoneActivity findPhoneActivity) {
		this.findPhoneActivity = findPhoneActivity;
	}

	@Override
	public final void onResult(int resultType) {
		findPhoneActivity.dismissWaitingDialog();
		switch (resultType) {
		case Activity.RESULT_OK:
			SystemUtils.showToast(findPhoneActivity, R.string.send_success);
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		case SmsManager.RESULT_ERROR_RADIO_OFF:
		case SmsManager.RESULT_ERROR_NULL_PDU:
			SystemUtils.showToast(findPhoneActivity, R.string.send_fail);
			break;
		// Any other code, such as SmsManager.RESULT_ERROR_NO_SERVICE, closes the dialog with no
		// toast.
		default:
			break;
		}
	}

}
