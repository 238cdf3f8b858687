package com.mivaro.phonesecurity.tools;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * OK in the update dialog: as cancel, then the download page opens.
 */
final class UpdateDialogPositiveListener extends UpdateDialogNegativeListener {

	UpdateDialogPositiveListener(UpdateChecker owner, CheckBox unremindBox) {
		super(owner, unremindBox);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		owner.openDownloadPage();
	}
}
