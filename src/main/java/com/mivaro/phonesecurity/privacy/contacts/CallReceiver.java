/*
 * Reacts to a broadcast only when its phone_number extra equals the number shown by
 * CallSubActivity and its type extra matches the expected string. In that case it calls
 * ContactNotifier.cancelNotification(2).
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CallReceiver extends BroadcastReceiver {

	final CallSubActivity activity;

	CallReceiver(CallSubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String phone_number = intent
				.getStringExtra("phone_number");
		String type = intent.getStringExtra("type");
		// Null extras return early, before any equals call; activity.number itself must be
		// non-null or this check throws.
		if (phone_number == null || type == null
				|| !this.activity.number.equals(phone_number)
				|| !type.equals("vnd.android.cursor.dir/vnd.suning.privacy.contacts.call"))
			return;
		ContactNotifier manager = new ContactNotifier(this.activity);
		// 取消通话记录通知
		manager.cancelNotification(2);
	}
}
