/*
 * Off the main thread, loads the permission groups into the activity's permissionList, then sends
 * message 1 so the handler shows them.
 */
package com.mivaro.phonesecurity.permission.activity;

import com.mivaro.phonesecurity.permission.tools.PermissionItemHelper;

final class PermissionListLoadRunnable implements Runnable
{

	final PermissionListActivity activity;
	
	PermissionListLoadRunnable(PermissionListActivity permissionlistactivity)
	{
		super();
		activity = permissionlistactivity;
	}

	public final void run()
	{
		activity.permissionList = PermissionItemHelper.getPermissionItems(activity);
		activity.handler.sendEmptyMessage(1);
	}
}
