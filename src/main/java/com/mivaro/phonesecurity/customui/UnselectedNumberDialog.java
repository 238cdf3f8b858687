/*
 * Shows an alert that no number is selected. Its OK button has no listener, so pressing it only
 * closes the dialog.
 */
package com.mivaro.phonesecurity.customui;

import android.app.Activity;
import android.app.AlertDialog;

import com.mivaro.phonesecurity.R;

public final class UnselectedNumberDialog {
	public static void showUnselectedNumberDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_prompt)
				.setMessage(R.string.alert_dialog_number_unselected)
				.setPositiveButton(android.R.string.ok, null).create().show();
	}
}
