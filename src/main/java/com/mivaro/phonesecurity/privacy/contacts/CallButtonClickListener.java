/*
 * Dials the phone number captured when this listener is built, through the activity of the
 * fragment that owns the adapter, so each row's call button keeps its own number.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.view.View;

final class CallButtonClickListener implements View.OnClickListener {

	final CallListAdapter adapter;
	private final String phoneNumber;

	CallButtonClickListener(CallListAdapter adapter, String phoneNumber) {
		super();
		this.adapter = adapter;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void onClick(View view) {
		ContactUtils.dialNumber(this.adapter.fragment.activity, this.phoneNumber);
	}
}
