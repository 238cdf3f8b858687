package com.mivaro.phonesecurity.firewall;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class LogListItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final LogListActivity activity;
	
	LogListItemLongClickListener(LogListActivity a) {
		this.activity = a;
	}

	/**
	 * Column 8 is taken as the number. Returns true once the dialog is shown; otherwise false leaves the long press unconsumed. SMS logs
	 * (type 2) open the dialog with phone type 1, others with 3.
	 */
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		Cursor cursor = activity.logAdapter.getCursor();
		if(cursor != null) {
			if (cursor.moveToPosition(position)) {
				Long logId =  cursor.getLong(0);
				String phoneNumber = cursor.getString(8); 
				int phoneType = (activity.logType==2)?1:3;
				activity.logDialog = new LogItemDialog(activity, activity,
						logId, phoneNumber, phoneType,
						activity.contactName, activity.phoneNumber);
				activity.logDialog.menuDialog.show();
				return true;
			}
		} 
		return false;
	}
	
}
