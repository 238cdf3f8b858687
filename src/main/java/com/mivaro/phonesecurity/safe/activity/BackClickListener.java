package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

/**
 * Back button of the map screen: switches mobile data off again when locating switched it on, then
 * closes the screen.
 */
final class BackClickListener implements View.OnClickListener {
	final SNLocationMapActivity activity;

	BackClickListener(SNLocationMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.closeThreeG) {
			SNLocationMapActivity.closeMobileData(activity);
		}
		activity.finish();
	}
}
