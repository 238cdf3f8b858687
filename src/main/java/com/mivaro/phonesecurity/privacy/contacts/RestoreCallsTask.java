/*
 * Restores call records for CallFragment through DeletePrivacyTask. Once the base class closes its
 * dialog, it logs the elapsed time, shows a result toast and lets the list refresh again.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.Activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class RestoreCallsTask extends DeletePrivacyTask {

	final ConfirmClickListener confirmClick;

	RestoreCallsTask(ConfirmClickListener confirmClick, Activity activity,
			String filter) {
		super(activity, true, false, filter);
		this.confirmClick = confirmClick;
	}

	@Override
	protected final void dismissDialog(Integer result) {
		// The base dismissal runs first, then the timing, toast and refresh.
		super.dismissDialog(result);

		this.confirmClick.fragment.endTime = System.currentTimeMillis();
		// Elapsed seconds since the startTime set in ConfirmClickListener; for example, 2500 ms
		// logs 2.5.
		SystemUtils.logDebug("restore2SystemTask duration used:"
				+ (this.confirmClick.fragment.endTime - this.confirmClick.fragment.startTime) / 1000.0);
		
		// A result of 3 selects the failure toast, and any other value selects the success toast.
		SystemUtils.showToast(this.confirmClick.fragment.activity,result==3 ? R.string.restore_result_fail : R.string.restore_result_ok);
		
		// listRefresher is cleared before notifyDataSetChanged because the adapter ignores that
		// call while listRefresher is set.
		if (this.confirmClick.fragment.listRefresher != null) {
			this.confirmClick.fragment.listRefresher = null;
			this.confirmClick.fragment.adapter.notifyDataSetChanged();
		}
	}
}
