/*
 * Copies each multi-choice dialog toggle into the preference's checkedItems at the clicked index,
 * which must lie within that array.
 */
package com.mivaro.phonesecurity.customui;

import android.content.DialogInterface;

final class MultiSelectClickListener implements DialogInterface.OnMultiChoiceClickListener {
	final MultiSelectListPreference preference;

	MultiSelectClickListener(MultiSelectListPreference multiselectListPreference) {
		preference = multiselectListPreference;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i, boolean flag) {
		preference.checkedItems[i] = flag;
	}
}
