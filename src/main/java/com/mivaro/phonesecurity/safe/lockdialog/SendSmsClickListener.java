/*
 * Sends the text from the send-SMS dialog (type 5) to the lock phone's number, showing the waiting
 * dialog while SmsSendCallback awaits the result.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

final class SendSmsClickListener implements View.OnClickListener {
	final LockDialogContainer container;
	
	private final EditText contentField;

	SendSmsClickListener(LockDialogContainer container, EditText contentField) {
	    this.container = container;
	    this.contentField = contentField;
	}

	@Override
	public final void onClick(View v) {
		String message = contentField.getText().toString();
		if (TextUtils.isEmpty(message)) {
			container.showMessage(R.string.sms_empty);
		} else {
			container.showDialog(4);
			String number;
			// An empty phoneNumber (setPhoneNumber stores empty input as null) falls back to the
			// "savenumber" preference.
			if (TextUtils.isEmpty(container.phoneNumber)) {
				number = PreferenceHelper.getStringPreference(container.context, "savenumber");
			} else {
				number = container.phoneNumber;
			}
			// A false return is treated as an immediate failure, so the waiting dialog is
			// dismissed here rather than by the callback.
			if (!PreferenceHelper.sendMultipartSms(container.context, number, message, 
				new SmsSendCallback(container, number, message))) {
				container.showMessage(R.string.send_fail);
				container.dismissDialog();
			}
		}
    }
}
