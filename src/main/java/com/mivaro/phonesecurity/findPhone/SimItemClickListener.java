/*
 * Item click handler for the SIM list. It matches the clicked position to a cursor row, stores
 * that row's id in the fragment, then shows a single reusable edit dialog prefilled with the row's
 * sp_name.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.AlertDialog;
import android.database.Cursor;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;

/**
 * 手机卡列表点击
 */
final class SimItemClickListener implements AdapterView.OnItemClickListener {
	private final SimCardSettingsFragment fragment;

	public SimItemClickListener(SimCardSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Cursor cursor;
		String spn;
		// Position 0 is the header, so cursor row = position - 1. For example, a click on position
		// 3 reads cursor row 2.
		if (position != 0
				&& (cursor = fragment.simAdapter.getCursor()) != null
				&& cursor.moveToPosition(position - 1)) {
			// Column 3 is sp_name, following the order of the fragment's projection.
			spn = cursor.getString(3);
			// The id is the row's _id from the cursor adapter, and EditSpConfirmListener writes
			// the new name to that row.
			fragment.selectedId = id;
			// Built on first use only and kept on the fragment, so later clicks reuse the same
			// dialog and text field.
			if (fragment.editDialog == null) {
				View dialogView = fragment.getActivity().getLayoutInflater()
						.inflate(R.layout.dialog_input_phonenum, null);
				fragment.phoneNumberEdit = (EditText) dialogView
						.findViewById(R.id.phone_number);
				fragment.phoneNumberEdit
						.setHint(R.string.findphone_simcard_sp_hint);
				fragment.phoneNumberEdit
						.setInputType(InputType.TYPE_CLASS_TEXT);
				// Limits the name to 10 characters.
				fragment.phoneNumberEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								10) });
				fragment.editDialog = new AlertDialog.Builder(
						fragment.getActivity())
						.setView(dialogView)
						.setTitle(R.string.edit)
						.setPositiveButton(android.R.string.ok,
								new EditSpConfirmListener(fragment))
						.setNegativeButton(android.R.string.cancel,
								new EditSpCancelListener(fragment)).create();
			}
			// Refilled before every show, so the reused dialog always displays the clicked row's
			// current name.
			fragment.phoneNumberEdit.setText(spn);
			fragment.editDialog.show();
		}

	}
}
