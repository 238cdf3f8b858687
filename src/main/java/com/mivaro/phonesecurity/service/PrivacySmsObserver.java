/*
 * Watches the SMS store and hands newly sent messages to the privacy service's worker. On each
 * change it collects queued rows (type 6) into the service's shared pendingMessages map, keyed by
 * date. It then builds a where clause listing every pending date with type 2 (sent), drops from
 * the map the dates that now show up as sent, and starts the worker with that clause. The map is
 * shared with the service, so it is read and written under its lock, except for the size and key
 * walk that build the list.
 */
package com.mivaro.phonesecurity.service;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Telephony;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.contacts.ContactUtils;

import java.util.Set;

final class PrivacySmsObserver extends ContentObserver {

	final PrivacyContactsService privacyContactsService;

	PrivacySmsObserver(PrivacyContactsService privacyContactsService, Handler handler) {
		super(handler);
		this.privacyContactsService = privacyContactsService;
	}

	@Override
	public final void onChange(boolean paramBoolean) {
		String str = null;
		Cursor localCursor1 = privacyContactsService.getContentResolver().query(Telephony.Sms.CONTENT_URI, privacyContactsService.smsProjection, " type =6", null, "date asc ");
		if (localCursor1 != null) {
			if (localCursor1.moveToFirst()) {
				do {
					str = localCursor1.getString(localCursor1.getColumnIndex("address"));
					long l = localCursor1.getLong(localCursor1.getColumnIndex("date"));
					synchronized (privacyContactsService.pendingMessages) {
						// A date that is already pending keeps its first address, so a repeated
						// change does not overwrite it.
						if (!privacyContactsService.pendingMessages.containsKey(l))
							privacyContactsService.pendingMessages.put(l, str);
					}
				} while (localCursor1.moveToNext());
			}
		}

		ContactUtils.closeCursor(localCursor1);
		synchronized (privacyContactsService.pendingMessages) {
			// With nothing pending, no sent-message query or worker run happens.
			if (privacyContactsService.pendingMessages.isEmpty())
				return;
		}

		StringBuffer listBuffer = new StringBuffer();

		// Builds a comma list: with dates 100 and 200, count falls from 2 to 0, giving "100,200"
		// with no trailing comma.
		int count = privacyContactsService.pendingMessages.size();

		for (Long date : (Set<Long>) privacyContactsService.pendingMessages.keySet()) {
			listBuffer.append(date);
			count--;

			if (count > 0) {
				listBuffer.append(",");
			}
		}

		// The clause holds every pending date, including those removed just below, so the worker
		// gets each of them that has now been sent.
		String whereSmsSent = "date in (" + listBuffer + ") and type =2";

		SystemUtils.logDebug("whereSmsSent " + whereSmsSent);
		Cursor localCursor2 = privacyContactsService.getContentResolver().query(Telephony.Sms.CONTENT_URI, privacyContactsService.smsProjection, whereSmsSent, null, "date asc ");

		synchronized (privacyContactsService.pendingMessages) {
			if ((localCursor2 != null) && (localCursor2.moveToFirst())) {
				do {
					// Dates that have reached the sent type leave the pending map, while dates
					// still queued stay for the next change.
					privacyContactsService.pendingMessages.remove(Long.valueOf(localCursor2.getLong(localCursor2.getColumnIndex("date"))));
				} while (localCursor2.moveToNext());
			}
		}

		ContactUtils.closeCursor(localCursor2);
		privacyContactsService.startWorker(whereSmsSent);
	}
}
