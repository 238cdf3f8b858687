package com.mivaro.phonesecurity.safe.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the link that came with the location result.
 */
final class LocationLinkClickListener implements View.OnClickListener {
	final SNLocationMapActivity activity;

	LocationLinkClickListener(SNLocationMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.link != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.link)));
		}
	}
}
