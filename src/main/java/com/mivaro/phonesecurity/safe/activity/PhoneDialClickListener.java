package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.view.View;

import com.mivaro.phonesecurity.device.SimCardManager;

final class PhoneDialClickListener implements View.OnClickListener {
	final SNNormalLockphone lockphone;

	PhoneDialClickListener(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void onClick(View view) {
		Context context = this.lockphone.appContext;
		// Ends the current call, exactly as PhoneCallClickListener does. The context read above
		// plays no part.
		SimCardManager.endCall(this.lockphone.telephonyManager);
	}
}
