package com.mivaro.phonesecurity.safe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ApiResultReceiver extends BroadcastReceiver {
	final SNNormalLockphone lockphone;

	ApiResultReceiver(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Results are ignored unless a login is in progress. A missing apiResult extra is passed
		// on as 2.
		if ("com.mivaro.phonesecurity.safe.action.RESULT".equals(intent.getAction()) && this.lockphone.loginInProgress) {
			this.lockphone.handleUnlockResult(intent.getIntExtra("apiResult", 2));
		}
	}
}
