package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final SNNormalLockphone lockphone;

	CancelClickListener(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void onClick(View view) {
		// Opens the forgotten-password dialog in the lock panel; does nothing when there is no panel.
		if (this.lockphone.lockPanel != null) {
			this.lockphone.lockPanel.showDialog(0);
			this.lockphone.lockPanel.showContainer();
		}
	}
}
