package com.mivaro.phonesecurity.safe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

final class UpdateUiReceiver extends BroadcastReceiver {
	final SNPhoneSecurityActivity activity;

	UpdateUiReceiver(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getAction() must not be null here. On "update_ui" the protect button is hidden and the
		// status text shown.
		if (intent.getAction().equals("update_ui")) {
			Log.d("SNPhoneSecurityActivity", "receive success");
			this.activity.protectButton.setVisibility(View.GONE);
			this.activity.statusTextView.setVisibility(View.VISIBLE);
		}
	}
}
