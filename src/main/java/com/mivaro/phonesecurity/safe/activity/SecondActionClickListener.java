package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class SecondActionClickListener implements View.OnClickListener {
	final SNNormalLockphone lockphone;

	SecondActionClickListener(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void onClick(View view) {
		// Calls the push or security number.
		this.lockphone.callSafeNumber();
	}
}
