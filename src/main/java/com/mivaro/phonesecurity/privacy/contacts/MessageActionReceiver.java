/*
 * Serves an open message thread screen and handles two broadcasts. A clear request that matches
 * the screen's number and the message type marks the screen for refresh; if the screen is resumed,
 * it cancels notification 1 at once and clears the flag. A send-finished broadcast shows the
 * result, reloads the draft into the input box and dismisses the send progress.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.service.PrivacyContactsService;
import com.mivaro.phonesecurity.device.SystemUtils;

final class MessageActionReceiver extends BroadcastReceiver {
	final MessageSubActivity activity;

	MessageActionReceiver(final MessageSubActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		SystemUtils.logDebug(intent.toString());
		final String action = intent.getAction();
		if ("privacy.contacts.notification.clear".equals(action)) {
			final String number = intent.getStringExtra("phone_number");
			final String type = intent.getStringExtra("type");
			SystemUtils.logDebug("ACTION_CLEAR " + number + " " + type);
			// Both extras must be present and match this screen's number and the message MIME
			// type; broadcasts for other threads or for calls are ignored.
			if (number != null && type != null && activity.number.equals(number)
					&& type.equals("vnd.android.cursor.dir/vnd.suning.privacy.contacts.message")) {
				activity.needsRefresh = true;
				// When the screen is not resumed, needsRefresh stays true and the notification is
				// left in place.
				if (activity.resumed) {
					new ContactNotifier(activity).cancelNotification(1);
					activity.needsRefresh = false;
				}
			}
		} else if (PrivacyContactsService.actionSendSmsFinish.equals(action)) {
			// A missing result extra counts as success, because the default is true.
			final boolean result = intent.getBooleanExtra(PrivacyContactsService.extrasSendResult, true);
			SystemUtils.showToast(activity.context, result ? R.string.send_success : R.string.send_fail);
			activity.inputText.setText(MessageSubActivity.queryDraft(activity.context, activity.draftSelection));
			activity.sendLock.dismissProgress();
		}
	}
}
