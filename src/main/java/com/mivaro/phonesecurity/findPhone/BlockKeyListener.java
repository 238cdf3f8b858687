/*
 * Dialog key listener that swallows every key event by returning true, so back and other keys
 * never reach or close the dialog.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockKeyListener implements
		DialogInterface.OnKeyListener {
	private final FindOtherPhoneActivity activity;

	public BlockKeyListener(FindOtherPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
