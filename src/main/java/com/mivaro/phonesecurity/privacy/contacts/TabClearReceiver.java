/*
 * On any broadcast it receives, maps the current tab tag to a notification index (call to 2,
 * message to 1, any other tag to 0) and passes it to cancelNotification on a ContactNotifier built
 * for the tab.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.device.SystemUtils;

final class TabClearReceiver extends BroadcastReceiver {
	final PrivacyContactsTab tab;
	TabClearReceiver(PrivacyContactsTab privacyContactsTab) {
		super();
		this.tab = privacyContactsTab;
	}

	public final void onReceive(Context ctx, Intent it) {
		SystemUtils.logDebug("ACTION_CLEAR Tab onReceie");
		String tag = this.tab.tabHost.getCurrentTabTag();
		int index;
		if (tag.equals("call"))
		{
			index = 2;
		} else if (tag.equals("message"))
		{
			index = 1;
		} else {
			index = 0;
		}
		ContactNotifier notifier = new ContactNotifier(this.tab);
		notifier.cancelNotification(index);
	}
}
