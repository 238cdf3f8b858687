package com.mivaro.phonesecurity.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * ListPreference whose dialog lets several entries be checked; checkedItems holds one flag per
 * entry.
 */
public class MultiSelectListPreference extends ListPreference {

	boolean[] checkedItems;

	public MultiSelectListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		if (checkedItems == null || checkedItems.length != entries.length) {
			checkedItems = new boolean[entries.length];
		}
		builder.setMultiChoiceItems(entries, checkedItems, new MultiSelectClickListener(this));
	}
}
