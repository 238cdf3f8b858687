/*
 * Listens for taps on message rows and does nothing with them; it only keeps the activity it was
 * built with.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.view.View;
import android.widget.AdapterView;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final MessageSubActivity activity;

    MessageItemClickListener(final MessageSubActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position,
			final long id) {
	}
}
