package com.mivaro.phonesecurity.tools;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Cancel in the update dialog: a checked "do not remind" box stops the check at start.
 */
class UpdateDialogNegativeListener implements DialogInterface.OnClickListener {

	final UpdateChecker owner;
	private final CheckBox unremindBox;

	UpdateDialogNegativeListener(UpdateChecker owner, CheckBox unremindBox) {
		this.owner = owner;
		this.unremindBox = unremindBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (unremindBox.isChecked()) {
			PreferenceUtils.putBoolean(owner.context, "update_remind_later", false);
		}
		owner.setFinished();
	}
}
