package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

/**
 * Start button on the last help page: closes the help.
 */
final class StartClickListener implements View.OnClickListener {
	final SNPhoneSecurityUserHelpActivity activity;

	StartClickListener(SNPhoneSecurityUserHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
