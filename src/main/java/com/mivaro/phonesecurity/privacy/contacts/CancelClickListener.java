/*
 * Only dismisses the fragment's deleteDialog and touches no records; ConfirmClickListener
 * dismisses the same dialog before it acts.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final CallFragment fragment;

	CancelClickListener(CallFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int option) {
		CallFragment.dismissDialog(this.fragment.deleteDialog);
	}
}
