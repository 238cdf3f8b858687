/*
 * Sends the typed text of the SMS form to the bound number through sendSmsToAccount, without
 * trimming it. When nothing is typed it shows an sms_empty toast instead, and the form stays open.
 */
package com.mivaro.phonesecurity.findPhone;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;

final class SendSmsClickListener implements View.OnClickListener {
	SendSmsClickListener(LockDialogContainer paramLockDialogContainer,
			EditText paramEditText) {
		this.owner = paramLockDialogContainer;
		this.smsInput = paramEditText;
	}

	public final void onClick(View v) {
		String content = this.smsInput.getText().toString();
		if (TextUtils.isEmpty(content)) {
			this.owner.showMessage(R.string.sms_empty);
			return;
		}
		LockDialogContainer.sendSmsToAccount(this.owner, content);
	}

	final LockDialogContainer owner;
	private final EditText smsInput;
}
