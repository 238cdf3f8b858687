/*
 * Presents the toggle items in the grid from the list it shares with PowerToggleManager, so
 * removals there show after a rebind. Item ids are the toggles' position values, getItem returns
 * only the index, and each cell is the item's own view, with convertView ignored.
 */
package com.mivaro.phonesecurity.powerctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;

import java.util.List;

final class ToggleAdapter extends BaseAdapter {

	public ToggleAdapter(final PowerToggleManager manager, final List items) {
		this.manager = manager;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	List items;
	final PowerToggleManager manager;

	@Override
	public final Object getItem(final int position) {
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(final int position) {
		return ((ToggleItem) items.get(position)).position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final View rootView = ((ToggleItem) items.get(position)).getView();
		return rootView;
	}
}
