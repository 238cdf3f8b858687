package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final SNNormalLockphone lockphone;

	CancelClickListener(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void onClick(View view) {
		// Resets the lock panel to state 0 and redraws it; does nothing when there is no panel.
		if (this.lockphone.lockPanel != null) {
			this.lockphone.lockPanel.setState(0);
			this.lockphone.lockPanel.refresh();
		}
	}
}
