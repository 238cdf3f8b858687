/*
 * Cancel button of the delete dialog: dismisses the fragment's delete dialog only if it is
 * showing, then clears the field so the next delete click starts clean.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

/**
 * 对话框删除 - 取消
 */
final class DeleteSimCancelListener implements
	DialogInterface.OnClickListener {
private final SimCardSettingsFragment fragment;

public DeleteSimCancelListener(SimCardSettingsFragment fragment) {
	this.fragment = fragment;
}

@Override
public void onClick(DialogInterface dialog, int which) {
	if (fragment.deleteDialog != null
			&& fragment.deleteDialog.isShowing()) {
		fragment.deleteDialog.dismiss();
		fragment.deleteDialog = null;
	}
}
}
