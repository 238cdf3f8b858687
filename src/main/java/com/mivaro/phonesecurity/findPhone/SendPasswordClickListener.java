/*
 * Handles the forgot-password option that texts the password to the bound number. In command type
 * 4 it only shows the test prompt view, and without a ready SIM it only shows a toast. Otherwise
 * it reads setting "wpd", falling back to "push_wpd" when that is empty, and decrypts the value
 * with CryptoUtils. It then sends findphone_send_mima followed by the password through
 * sendSmsToAccount.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.ContentResolver;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.CryptoUtils;
import com.mivaro.phonesecurity.tools.SimCardTool;

final class SendPasswordClickListener implements View.OnClickListener {
	SendPasswordClickListener(LockDialogContainer paramLockDialogContainer) {
		this.owner = paramLockDialogContainer;
	}

	public final void onClick(View v) {
		if (((FindPhoneLockphone) this.owner.activity).getCommandType() == 4) {
			this.owner.showView(6);
			return;
		}
		if (!SimCardTool.isSimReady(this.owner.context, false)) {
			this.owner.showMessage(R.string.sim_card_nonormal);
			return;
		}
		String msg = this.owner.context.getResources().getString(
				R.string.findphone_send_mima);
		ContentResolver contentResolver = this.owner.context
				.getContentResolver();
		String password = SettingsDb.getSetting(contentResolver, "wpd");
		if (TextUtils.isEmpty(password)) {
			password = SettingsDb.getSetting(contentResolver, "push_wpd");
		}
		password = CryptoUtils.decrypt(password);
		LockDialogContainer.sendSmsToAccount(this.owner, msg + password);
	}

	final LockDialogContainer owner;
}
