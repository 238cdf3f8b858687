package com.mivaro.phonesecurity.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * Wipes the owner's data off a lost phone (contacts, call log, SMS). The result is Boolean.TRUE
 * when every store was cleared, FALSE when one of them could not be.
 */
public class ClearDatabaseTool extends AsyncTask {
	private final Context context;

	public ClearDatabaseTool(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ContentResolver resolver = context.getContentResolver();
		Uri[] stores = {ContactsContract.RawContacts.CONTENT_URI, CallLog.Calls.CONTENT_URI,
				Uri.parse("content://sms")};
		boolean all = true;
		for (Uri store : stores) {
			try {
				resolver.delete(store, null, null);
			} catch (Exception e) {
				SystemUtils.logException(e);
				all = false;
			}
		}
		return Boolean.valueOf(all);
	}
}
