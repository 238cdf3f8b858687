/*
 * Cancel button of the edit dialog: dismisses it only if it exists and is showing. The dialog
 * object is kept so SimItemClickListener can reuse it.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

/**
 * 编辑服务商 - 取消
 */
final class EditSpCancelListener implements
		DialogInterface.OnClickListener {
	private final SimCardSettingsFragment fragment;

	public EditSpCancelListener(SimCardSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (fragment.editDialog != null && fragment.editDialog.isShowing()) {
			fragment.editDialog.dismiss();
		}
	}
}
