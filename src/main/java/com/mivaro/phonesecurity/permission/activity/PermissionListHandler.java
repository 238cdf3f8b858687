/*
 * Applies loader results on the main thread. Message 0 puts totalCount into the summary text
 * through the all_app_related_permission format string, message 1 gives the list a new
 * PermissionListAdapter over permissionList, and other codes are ignored.
 */
package com.mivaro.phonesecurity.permission.activity;

import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.R;

final class PermissionListHandler extends Handler {

	final PermissionListActivity activity;
	
	PermissionListHandler(PermissionListActivity activity1)
	{
		super();
		activity = activity1;
	}
	
	public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0: 
        	String privacyInfoContent = String.format(activity.getResources().getString(R.string.all_app_related_permission), activity.totalCount);
        	activity.privacyInfoView.setText(privacyInfoContent);
            break;
        case 1:
            activity.listView.setAdapter(new PermissionListAdapter(activity, activity, activity.permissionList));
            break;
        default:
            break;
        }
        super.handleMessage(message);
    }
}
