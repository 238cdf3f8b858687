package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;

import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;

/**
 * Result of a notice texted from the lock screen to the security number. On a dual-SIM phone a
 * failed send is tried once more on the default SIM; otherwise, or without one, it is given up.
 */
final class SmsFallbackCallback implements ResultCallback {
	final SNNormalLockphone lockphone;
	private final String text;

	SmsFallbackCallback(SNNormalLockphone lockphone, String text) {
		this.lockphone = lockphone;
		this.text = text;
	}

	@Override
	public final void onResult(int code) {
		if (code != Activity.RESULT_OK && SNNormalLockphone.isDualSim) {
			int simId = SimCardTool.getDefaultSimId(lockphone.appContext);
			if (-1 != simId) {
				PreferenceHelper.sendSmsToSavedNumber(lockphone.appContext, text, simId, null);
			}
		}
	}
}
