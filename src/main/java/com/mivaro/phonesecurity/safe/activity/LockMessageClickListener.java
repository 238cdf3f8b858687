package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

/**
 * The message button of the lock screen: opens the send-SMS dialog (type 5) in the lock panel.
 */
final class LockMessageClickListener implements View.OnClickListener {
	final SNNormalLockphone lockphone;

	LockMessageClickListener(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void onClick(View view) {
		this.lockphone.lockPanel.showDialog(5);
		this.lockphone.lockPanel.showContainer();
	}
}
