/*
 * Handles taps on CallFragment's call list. Outside edit mode a tap opens CallSubActivity with the
 * row's name and number. In edit mode it toggles that row's mark, keyed by phone number, then
 * refreshes the edit button and the list.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class CallItemClickListener implements AdapterView.OnItemClickListener {

	final CallFragment fragment;

	CallItemClickListener(CallFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parentView, View childView,
			int position, long rowId) {
		// Taps from any other AdapterView are ignored.
		if (parentView == this.fragment.listView) {
			// 列表元素点击处理
			Cursor cursor = (Cursor) this.fragment.adapter.getItem(position);
			// getItem moves the adapter's cursor to the tapped position; column 1 is read as the
			// name and column 2 as the number.
			String name = cursor.getString(1);
			String number = cursor.getString(2);
			if (!this.fragment.editMode) {
				// 不被编辑
				Intent intent = new Intent(this.fragment.activity,
						CallSubActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("number", number);
				this.fragment.activity.startActivity(intent);

			} else {
				// 被编辑 flag
				boolean flag = this.fragment.adapter.isFlagged(number)
						.booleanValue();
				this.fragment.adapter.setFlag(number, !flag);
				this.fragment.updateEditButtonText();
				// Makes the visible rows rebind so they redraw with the toggled flag.
				this.fragment.listView.invalidateViews();
			}

		}
	}
}
