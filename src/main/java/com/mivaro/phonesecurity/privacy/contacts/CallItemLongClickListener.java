/*
 * On a long press, and only when the fragment is not in edit mode, it stores the entry's custom
 * name and number on the fragment and shows an options dialog titled with them. The option handler
 * then reads those fields to act on the entry.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.phonesecurity.R;

final class CallItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final CallFragment fragment;

	CallItemLongClickListener(CallFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parentView,
			View adapterView, int position, long rowId) {
		if (parentView == this.fragment.listView) {
			if (!this.fragment.editMode) {
				Cursor cursor = this.fragment.adapter.getCursor();
				// Read at the adapter cursor's current position; custom_name goes to
				// customName, the number to selectedPhone.
				this.fragment.customName = cursor.getString(cursor
						.getColumnIndex("custom_name"));
				this.fragment.selectedPhone = cursor.getString(cursor
						.getColumnIndex("phone_number"));

				// TextUtils.isEmpty covers both null and empty, so a missing custom name makes the
				// number the title.
				String title = TextUtils.isEmpty(this.fragment.customName) ? this.fragment.selectedPhone
						: this.fragment.customName;

				String[] values = this.fragment.activity.getResources().getStringArray(R.array.handler_call_pop);
				// The dialog is kept in fragment.dialog so the option handler can dismiss it
				// before acting.
				this.fragment.dialog = this.fragment.showListDialog(title,
						values, this.fragment.dialogClickListener);
				this.fragment.dialog.show();
				// Returning true consumes the long press once the dialog is up.
				return true;
			}
		}
		// In edit mode or for another list, the long press is reported as not handled.
		return false;
	}
}
