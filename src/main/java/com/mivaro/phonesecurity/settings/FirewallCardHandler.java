/*
 * Card logic for call and message blocking. On attach it reads the two block switches, fills
 * summary and extraInfo through updateStatus, and registers FirewallObserver on the log list URI.
 * Each change there rereads the switches and redraws the card. onRelease unregisters the observer,
 * and it needs the context set by onAttach.
 */
package com.mivaro.phonesecurity.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardHandler;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.firewall.FirewallUtils;
import com.mivaro.phonesecurity.firewall.LogListContract;

public final class FirewallCardHandler extends CardHandler {

	private static final String[] PHONE_PROJECTION = new String[] { "_id", "phone_number" };

	Context context;
	/**
	 * Built with no Looper argument, so observer callbacks are posted to the thread that
	 * constructs this card handler.
	 */
	private Handler handler = new Handler();
	private ContentObserver observer = new FirewallObserver(this, handler);

	public FirewallCardHandler(CardItem card) {
		super(card);
	}

	/**
	 * Examples: calls on and messages off give summary = unread call count and extraInfo =
	 * "close"; both on give both unread counts; both off set both fields to null.
	 */
	final void updateStatus(boolean block_call_on, boolean block_sms_on) {

		String open = "close";

		if (block_call_on || block_sms_on)
			if (block_call_on)
				card.summary = Integer.toString(FirewallUtils.countUnreadCallLogs(context));
			else
				card.summary = open;
		else {
			card.summary = null;
			card.extraInfo = null;
			return;
		}

		if (block_sms_on)
			card.extraInfo = Integer.toString(FirewallUtils.countUnreadSmsLogs(context));
		else
			card.extraInfo = open;
	}

	@Override
	public final void onRelease() {
		ContentResolver resolver = context.getContentResolver();
		resolver.unregisterContentObserver(observer);
	}

	@Override
	public final void onItemClick(int viewId) {

		Intent intent;

		switch (viewId) {
			case R.id.firewall:

				// Without a target activity the tap is ignored.
				if (card.activityClass == null)
					return;
				intent = new Intent(context, card.activityClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				break;
			default:
				break;
		}

	}

	@Override
	public final void onAttach(Context context) {
		this.context = context;

		ContentResolver resolver = this.context.getContentResolver();

		boolean call_on = Boolean.valueOf(BlockSettingsReader.getSetting(resolver, "inblock_call_on"));
		boolean sms_on = Boolean.valueOf(BlockSettingsReader.getSetting(resolver, "inblock_sms_on"));
		updateStatus(call_on, sms_on);

		// notifyForDescendants is true, so changes under any URI below the log list also reach the
		// observer.
		resolver.registerContentObserver(LogListContract.LOGLIST_URI, true, observer);
	}

}
