/*
 * Handles taps on the log list: it updates the adapter's expanded row and, when the row's new
 * height would reach past the list's bottom edge, scrolls it up to fit.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;
import android.widget.AdapterView;

final class LogListItemClickListener implements AdapterView.OnItemClickListener {

	final LogListActivity activity;
	LogListItemClickListener(LogListActivity a) {
		this.activity = a;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if(parent == activity.listView) { 
			activity.logAdapter.setExpandIndex(position);
			int adjust;
			// A row the adapter now reports as expanded is expected to grow by 60; otherwise it
			// shrinks by 60.
			if(activity.logAdapter.getExpandIndex() == position ) { 
				adjust = view.getHeight() +60;
			} else {
				adjust = view.getHeight() -60;
			}
			if((parent.getBottom() < view.getTop()+adjust)) { 
				activity.listView.setSelectionFromTop(position, parent.getBottom() - adjust);
			}
			activity.listView.invalidateViews();
		}
	}
	
}
