package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final SNNormalLockphone lockphone;

	ActionClickListener(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void onClick(View view) {
		// Answers the ringing call; the button is enabled only while the phone rings.
		this.lockphone.answerCall();
	}
}
