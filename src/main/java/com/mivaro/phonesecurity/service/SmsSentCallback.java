/*
 * Records a message sent from the privacy screen once its send result arrives, then reports the
 * outcome. onResult stores the address, date, body and type as a read entry in slot 2 through
 * ContactUtils. It then broadcasts actionSendSmsFinish with extrasSendResult set to true only when
 * the result code is -1.
 */
package com.mivaro.phonesecurity.service;

import android.content.Intent;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.privacy.contacts.ContactUtils;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactEntry;

final class SmsSentCallback implements ResultCallback {

	private final String address;
	private final long date;
	private final String body;
	private final int smsType;

	final PrivacyContactsService privacyContactsService;

	SmsSentCallback(PrivacyContactsService privacyContactsService, String address, long date, String body, int smsType) {
		this.privacyContactsService = privacyContactsService;
		this.address = address;
		this.date = date;
		this.body = body;
		this.smsType = smsType;
	}

	@Override
	public final void onResult(int result) {
		SystemUtils.logDebug("sent sms resule = " + result);
		// 判断短信是否发送成功
		boolean sendResult = result == -1 ? true : false;
		// The entry is filled the same way whatever the result, and setDisplayName carries the
		// message body.
		PrivacyContactEntry mmsEntry = new PrivacyContactEntry();
		mmsEntry.setPhoneNumber(address);
		mmsEntry.setTimestamp(date);
		mmsEntry.setDisplayName(body);
		mmsEntry.setStatus(smsType);
		// Stored as sent (2) whatever the result, as imports store failed ones; 3 would be read as a
		// draft. The result goes out in the broadcast below.
		mmsEntry.setSlot(2);
		// Flags 1 and the cleared unread mark match the way BlockedSmsCleanupTask stores moved
		// messages.
		mmsEntry.setFlags(1);
		// 该短信/彩信为已读
		mmsEntry.clearUnread();
		// The insert's return value is not checked, so the broadcast goes out even if storing
		// fails.
		ContactUtils.insertMessage(privacyContactsService.context, mmsEntry);
		Intent intent = new Intent(PrivacyContactsService.actionSendSmsFinish);

		intent.putExtra(PrivacyContactsService.extrasSendResult, sendResult);
		privacyContactsService.context.sendBroadcast(intent);
	}
}
