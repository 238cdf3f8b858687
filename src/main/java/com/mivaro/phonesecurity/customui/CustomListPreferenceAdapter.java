/*
 * Supplies the rows of a CustomListPreference's choice list from three parallel arrays of titles,
 * summaries and check states, all indexed by row position. Each row is built from a two-line
 * single-choice layout whose title, summary and checkmark come from the arrays at that position.
 * Item ids are the positions themselves, and there is a single view type.
 */
package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

final class CustomListPreferenceAdapter implements ListAdapter {
	/**
	 * One flag per row, read again on every getView call, so changing an entry shows when that row
	 * is next built.
	 */
	private boolean[] checked;

	private Context context;

	private CharSequence[] summaries;

	private CharSequence[] items;

	final CustomListPreference preference;

	public CustomListPreferenceAdapter(CustomListPreference preference,
			Context context, CharSequence[] items, CharSequence[] summaries,
			boolean[] checked) {
		this.preference = preference;
		this.context = context;
		this.items = items;
		this.summaries = summaries;
		this.checked = checked;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public int getCount() {
		// The row count comes from the titles alone, so summaries and checked must be at least
		// this long or getView throws for the extra positions.
		return items.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused.
		View rowView = View.inflate(context,
				R.layout.listitem_two_line_single_choice, null);

		TextView itemTitle = (TextView) rowView
				.findViewById(R.id.item_top_tv);
		TextView itemSummary = (TextView) rowView
				.findViewById(R.id.item_bottom_tv);
		itemTitle.setText(items[position]);
		itemSummary.setText(summaries[position]);

		CheckedTextView checkedTextView = ((CheckedTextView) rowView.findViewById(android.R.id.text1));
		checkedTextView.setChecked(checked[position]);
		return rowView;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * No observers are stored, so the list is never told that the arrays changed.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
