package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

/**
 * Save button of the white-list screen: each shown card is stored under its IMSI with the name
 * typed for it, then the screen closes.
 */
final class AddWhiteListClickListener implements View.OnClickListener {
	final SNAddWhiteListActivity activity;

	AddWhiteListClickListener(SNAddWhiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.firstSimKey = activity.imsi0;
		activity.firstSimValue = activity.curSimName0.getText().toString();
		activity.secondSimKey = activity.imsi1;
		activity.secondSimValue = activity.curSimName1.getText().toString();
		SNAddWhiteListActivity.saveWhiteList(activity);
		activity.finish();
	}
}
