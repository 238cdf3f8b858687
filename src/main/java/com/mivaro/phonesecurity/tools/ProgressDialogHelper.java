package com.mivaro.phonesecurity.tools;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mivaro.phonesecurity.R;

/**
 * The waiting dialog shown over an activity while an SMS is being sent.
 */
public final class ProgressDialogHelper {

	private final Activity activity;
	private ProgressDialog dialog;

	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;
	}

	public void showProgress() {
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getText(R.string.please_waiting));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
		}
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	public void dismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
