/*
 * Acts on the option picked in the fragment's long-press dialog, using the number and name stored
 * on the fragment. Index 0 dials, and 1 starts a message unless password login is active. Indexes
 * 2 and 3 pass the single-quoted number to handleDeleteRestore with false and true respectively.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

final class OptionClickListener implements DialogInterface.OnClickListener {

	final CallFragment fragment;

	OptionClickListener(CallFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int option) {
		// The options dialog is closed before any action; an index outside 0 to 3 does nothing
		// else.
		CallFragment.dismissDialog(this.fragment.dialog);

		switch (option) {
		case 0:
			// 选择号码回拨
			ContactUtils.dialNumber(this.fragment.activity,
					this.fragment.selectedPhone);
			break;

		case 1:
			// 选择号码发信息
			if (!this.fragment.isPasswordLogin) {
				ContactUtils.startMessageActivity(this.fragment.activity,
						this.fragment.customName, this.fragment.selectedPhone);
			}
			break;
		case 2:
			CallFragment.handleDeleteRestore(this.fragment, false,
					"'" + this.fragment.selectedPhone + "'");
			break;
		case 3:
			CallFragment.handleDeleteRestore(this.fragment, true,
					"'" + this.fragment.selectedPhone + "'");
			break;
		}
	}
}
