/*
 * Holds the views of one call list row, including its check box and call button, together with the
 * CallListAdapter that owns the row.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class CallViewHolder {

	CheckBox checkBox;
	ImageButton callButton;
	TextView typeView;
	TextView nameView;
	TextView dateView;
	TextView countView;
	ImageView iconView;

	final CallListAdapter adapter;

	CallViewHolder(CallListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
