/*
 * Moves text messages from numbers in the privacy contact list out of the system SMS store and
 * into the app's own store. run queries the system SMS provider with the selection given at
 * construction, oldest first. For each row whose address matches a privacy contact, it fills a
 * PrivacyContactEntry, inserts it through ContactUtils, and deletes the system copy only when that
 * insert returns non-null. The cursor is closed at the end, whether or not any row matched.
 */
package com.mivaro.phonesecurity.service;

import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.contacts.ContactUtils;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactEntry;

final class BlockedSmsCleanupTask implements Runnable {
	private final String selection;

	final PrivacyContactsService privacyContactsService;

	BlockedSmsCleanupTask(final PrivacyContactsService privacyContactsService, String selection) {
		this.privacyContactsService = privacyContactsService;
		this.selection = selection;
	}

	@Override
	public final void run() {

		Cursor localCursor = privacyContactsService.getContentResolver().query(Telephony.Sms.CONTENT_URI, privacyContactsService.contactColumns, this.selection, null, "date asc ");
		if (localCursor != null) {
			localCursor.moveToFirst();
		}
		// One entry object is reused for every matched row, so each setter below must run for each
		// row, or values from an earlier row would carry over.
		PrivacyContactEntry entry = new PrivacyContactEntry();

		if ((localCursor != null) && (localCursor.moveToFirst())) {
			do {
				long l = localCursor.getLong(localCursor.getColumnIndex("_id"));
				String number = localCursor.getString(localCursor.getColumnIndex("address"));
				SystemUtils.logDebug("number:" + number);
				SystemUtils.logDebug("isNumberExsistWithWildcard" + ContactUtils.numberExists(privacyContactsService.context, number, false));
				if (ContactUtils.numberExists(privacyContactsService.context, number, false)) {
					entry.setPhoneNumber(number);
					// Slot 2 stores the copy as a sent message, and the message body goes in
					// through setDisplayName.
					entry.setSlot(2);
					entry.setTimestamp(localCursor.getLong(localCursor.getColumnIndex("date")));
					entry.setDisplayName(localCursor.getString(localCursor.getColumnIndex("body")));
					// The device column is read only when privacyEnabled is set; otherwise the
					// status is -1.
					entry.setStatus(PrivacyContactsService.privacyEnabled ? localCursor.getInt(localCursor.getColumnIndex(PrivacyContactsService.deviceKey)) : -1);
					entry.setFlags(1);
					entry.clearUnread();
					// Deleting only after a successful insert means a failed copy leaves the
					// original in the system store rather than losing it.
					if (ContactUtils.insertMessage(privacyContactsService.context, entry) != null) {
						// 删除该短息
						privacyContactsService.getContentResolver().delete(Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, "" + l), null, null);
					}
				}
			}
			while (localCursor.moveToNext());
		}
		ContactUtils.closeCursor(localCursor);
	}
}
