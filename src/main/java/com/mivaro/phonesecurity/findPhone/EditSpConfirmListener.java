/*
 * Confirm button of the edit dialog: writes the typed name to the row that SimItemClickListener
 * recorded in selectedId, then re-queries the provider and swaps the adapter's cursor.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * 编辑服务商 - 确定
 */
final class EditSpConfirmListener implements
		DialogInterface.OnClickListener {
	private final SimCardSettingsFragment fragment;

	public EditSpConfirmListener(SimCardSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An empty entry is saved too. WhiteSimAdapter then falls back to the operator name
		// derived from the IMSI.
		String spn = fragment.phoneNumberEdit.getText().toString();
		SettingsDb.updateWhiteImsiName(fragment.getActivity(),
				fragment.selectedId, spn);
		ContentResolver resolver = fragment.getActivity().getContentResolver();
		if (fragment.simAdapter != null) {
			// Uses the same ordering string as the fragment's first query, so the current card's
			// row stays in the same place after the refresh.
			String selection = TextUtils.isEmpty(fragment.subscriberId) ? null
					: "imsi='" + fragment.subscriberId + "' DESC";
			Cursor cursor = resolver.query(SimCardSettingsFragment.whiteImsiUri, fragment.projection,
					null, null, selection);
			fragment.simAdapter.changeCursor(cursor);
			fragment.simListView.invalidate();
		}
	}
}
