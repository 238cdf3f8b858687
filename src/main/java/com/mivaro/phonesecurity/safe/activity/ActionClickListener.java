package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final SNNormalLockphone lockphone;

	ActionClickListener(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void onClick(View view) {
		// Leaves the whole password check to the lock activity.
		SNNormalLockphone.checkPassword(this.lockphone);
	}
}
