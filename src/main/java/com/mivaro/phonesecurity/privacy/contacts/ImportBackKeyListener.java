/*
 * Keeps the import progress dialog open by reporting the back key as handled, for both its down
 * and up events; every other key gets default handling.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ImportBackKeyListener implements DialogInterface.OnKeyListener {

	final PrivacyImportTask importTask;

	ImportBackKeyListener(PrivacyImportTask importTask) {
		super();
		this.importTask = importTask;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent keyEvent) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
