package com.mivaro.phonesecurity.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;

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

	/**
	 * OK hands the checked entry values, as a list's text such as "[sim1, sim2]", to the change
	 * listener.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult || checkedItems == null) {
			return;
		}
		CharSequence[] values = getEntryValues();
		ArrayList<CharSequence> checked = new ArrayList<CharSequence>();
		for (int i = 0; i < checkedItems.length; i++) {
			if (checkedItems[i]) {
				checked.add(values[i]);
			}
		}
		callChangeListener(checked.toString());
	}
}
