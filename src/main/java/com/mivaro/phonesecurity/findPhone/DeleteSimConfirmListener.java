/*
 * Confirm button of the delete dialog: closes the dialog, deletes the chosen row from the white
 * IMSI provider by _id, and then re-queries so the list shows the change.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.ContentResolver;
import android.database.Cursor;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 对话框删除 - 确定
 */
final class DeleteSimConfirmListener implements
	DialogInterface.OnClickListener {
private final SimCardSettingsFragment fragment;
private final int itemId;

public DeleteSimConfirmListener(
		SimCardSettingsFragment fragment, int itemId) {
	this.fragment = fragment;
	this.itemId = itemId;
}

@Override
public void onClick(DialogInterface dialog, int which) {
	fragment.deleteDialog.dismiss();
	// Cleared so no other listener acts on a dialog that is already gone; the next delete click
	// builds a new one.
	fragment.deleteDialog = null;
	// For example, itemId 7 gives the clause "_id=7".
	final String where = "_id" + "=" + itemId;
	fragment.getActivity().getContentResolver()
			.delete(SimCardSettingsFragment.whiteImsiUri, where, null);
	ContentResolver resolver = fragment.getActivity().getContentResolver();
	if (fragment.simAdapter != null) {
		// Passed as the sort order, not as a filter. It ranks the row for the current subscriber
		// first if the provider applies it as an ORDER BY; with no subscriber id, null leaves the
		// provider's default order.
		String selection = TextUtils.isEmpty(fragment.subscriberId) ? null
				: "imsi='" + fragment.subscriberId + "' DESC";
		Cursor cursor = resolver.query(SimCardSettingsFragment.whiteImsiUri,
				fragment.projection, null, null, selection);
		// changeCursor closes the old cursor, so the adapter never holds two open cursors.
		fragment.simAdapter.changeCursor(cursor);
		fragment.simListView.invalidate();
	}
}
}
