/*
 * Carries out the confirmed action of the fragment's deleteDialog for the selection given at
 * construction. With deleteMode false it starts a RestoreCallsTask in the background. With
 * deleteMode true it deletes the matching rows from CallUris.callUri at once and reports the
 * outcome in a toast.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final boolean deleteMode;
	private final String selection;

	final CallFragment fragment;

	ConfirmClickListener(CallFragment fragment, boolean deleteMode,
			String selection) {
		super();
		this.fragment = fragment;
		this.deleteMode = deleteMode;
		this.selection = selection;
	}

	@Override
	public final void onClick(DialogInterface dialog, int option) {
		CallFragment.dismissDialog(this.fragment.deleteDialog);
		// The restore runs in RestoreCallsTask; startTime pairs with the endTime that task
		// records, so the elapsed restore time can be logged.
		if (!this.deleteMode) {
			// 恢复原始系统通话记录
			this.fragment.startTime = System.currentTimeMillis();
			// While listRefresher is set, CallListAdapter ignores notifyDataSetChanged;
			// RestoreCallsTask clears it when done.
			this.fragment.listRefresher = new RestoreCallsTask(this,
					this.fragment.activity, this.selection);

			this.fragment.listRefresher.execute(new String[0]);
		} else {
			// 删除通讯记录
			int result = 0;

			// delete returns the number of rows removed, so 0 selects the failure toast and any
			// positive count selects the success toast.
			result = this.fragment.resolver.delete(CallUris.callUri, this.selection, null);
            SystemUtils.showToast(this.fragment.activity, result > 0 ? R.string.delete_result_ok : R.string.delete_result_fail);
            SystemUtils.logDebug("getCount " + this.fragment.adapter.getCursor().getCount());

		}
	}
}
