/*
 * Off the main thread, stores PermissionItemHelper.countSensitiveApps's result in totalCount, then
 * sends message 0 so the handler writes the summary text.
 */
package com.mivaro.phonesecurity.permission.activity;

import com.mivaro.phonesecurity.permission.tools.PermissionItemHelper;

final class PermissionLoadRunnable implements Runnable {

	final PermissionListActivity activity;
	
	PermissionLoadRunnable(PermissionListActivity permissionlistactivity)
	{
		super();
		activity = permissionlistactivity;
	}

	public final void run()
	{
		activity.totalCount = PermissionItemHelper.countSensitiveApps(activity);
		activity.handler.sendEmptyMessage(0);
	}
}
