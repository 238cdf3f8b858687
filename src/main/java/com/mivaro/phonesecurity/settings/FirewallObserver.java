/*
 * Watches the block log content. On each change it rereads both block switches, updates the owner
 * card's summary fields and redraws the card.
 */
package com.mivaro.phonesecurity.settings;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;

import com.mivaro.phonesecurity.firewall.BlockSettingsReader;

final class FirewallObserver extends ContentObserver {

	final FirewallCardHandler owner;

	FirewallObserver(FirewallCardHandler owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);

		// Uses the owner's context, which onAttach sets before registering this observer.
		ContentResolver resolver = owner.context.getContentResolver();

		boolean call_on = Boolean.valueOf(BlockSettingsReader.getSetting(resolver, "inblock_call_on"));
		boolean sms_on = Boolean.valueOf(BlockSettingsReader.getSetting(resolver, "inblock_sms_on"));
		owner.updateStatus(call_on, sms_on);
		owner.card.refresh();
	}
}
