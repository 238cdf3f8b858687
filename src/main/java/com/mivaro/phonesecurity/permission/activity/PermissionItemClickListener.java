/*
 * Opens the screen for a tapped permission group in the main list. An item with a permission list
 * goes to PermissionDetailsActivity under the "click_item" extra, which that activity reads in
 * onCreate. A null item, or one with no permission list, opens NotificationSettingActivity
 * instead.
 */
package com.mivaro.phonesecurity.permission.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.phonesecurity.permission.adcontrol.NotificationSettingActivity;
import com.mivaro.phonesecurity.permission.tools.PermissionItemInfo;

final class PermissionItemClickListener implements AdapterView.OnItemClickListener
{

	final PermissionListActivity activity;
	
	PermissionItemClickListener(
			PermissionListActivity permissionlistactivity)
	{
		super();
		activity = permissionlistactivity;
	}

	
	public final void onItemClick(AdapterView adv, View view, int i, long l) {
		Intent intent = new Intent(activity, PermissionDetailsActivity.class);
		PermissionItemInfo permissionitemInfo = (PermissionItemInfo)activity.listView.getAdapter().getItem(i);
		if(permissionitemInfo != null && permissionitemInfo.getPermissions() != null){
			intent.putExtra("click_item", permissionitemInfo);
			activity.startActivity(intent);
		}else {
			Intent notificationIntent = new Intent(activity, NotificationSettingActivity.class);
			activity.startActivity(notificationIntent);
		}
	}
}
