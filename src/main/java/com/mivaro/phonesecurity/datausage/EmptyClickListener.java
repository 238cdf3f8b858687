/*
 * A dialog button handler whose click does nothing, so pressing it changes neither stored data nor
 * views.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	
	final DataUsageSettingActivity activity;
	
	EmptyClickListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
