package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final SNAddWhiteListActivity activity;
	
	FinishClickListener(SNAddWhiteListActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		// Closes the white-list screen.
		this.activity.finish();
	}
}
