/*
 * Handles a tap on a row of a CustomListPreference. It records the tapped position and updates the
 * checked items. If the dialog exists, it then runs the preference's positive-button handling and
 * dismisses the dialog.
 */
package com.mivaro.phonesecurity.customui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class CustomListPreferenceItemListener implements AdapterView.OnItemClickListener {
	final CustomListPreference preference;

	CustomListPreferenceItemListener(CustomListPreference listPreference) {
		this.preference = listPreference;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The index and the checked items are set before the positive-button call, so they are
		// already in place when that handling runs.
		this.preference.clickedIndex = position;
		CustomListPreference.setCheckedItems(this.preference.entryValues, position);

		Dialog dialog = preference.getDialog();
		if (dialog != null) {
			preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE); // PositiveButton click
			dialog.dismiss();
		}
	}
}
