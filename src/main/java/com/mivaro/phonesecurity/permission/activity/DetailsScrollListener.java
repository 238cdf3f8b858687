package com.mivaro.phonesecurity.permission.activity;

import android.view.View;
import android.widget.AbsListView;

final class DetailsScrollListener implements AbsListView.OnScrollListener {
	
	final PermissionDetailsActivity activity;
	
	DetailsScrollListener(PermissionDetailsActivity permissiondetailsactivity)
	{
		super();
		activity = permissiondetailsactivity;
	}

	public final void onScroll(AbsListView absl, int i, int j, int k)
	{
	}

	public final void onScrollStateChanged(AbsListView abslistview, int i)
	{
		// Save the first visible row and its top offset so onResume can restore them. The offset
		// is 0 when there is no child.
		if (i == SCROLL_STATE_IDLE){
			activity.scrollPosition = activity.listView.getFirstVisiblePosition();
			View view = activity.listView.getChildAt(0);
			int j;
			if (view != null)
				j = view.getTop();
			else
				j = 0;
			activity.scrollTop = j;
		}
	}
}
