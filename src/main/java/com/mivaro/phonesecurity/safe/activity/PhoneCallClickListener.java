package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.view.View;

import com.mivaro.phonesecurity.device.SimCardManager;

final class PhoneCallClickListener implements View.OnClickListener {
	final SNNormalLockphone lockphone;

	PhoneCallClickListener(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void onClick(View view) {
		Context context = this.lockphone.appContext;
		// Ends the current call through the lock activity's telephony manager. The context read
		// above plays no part.
		SimCardManager.endCall(this.lockphone.telephonyManager);
	}
}
