/*
 * Reacts to a change in a watched firewall setting by broadcasting block-state updates. If the
 * service's aidlBlock flag is set, it stops the call blocker's connection and broadcasts a
 * call-block stop; otherwise it broadcasts a call-block update. In both cases an SMS-block update
 * follows.
 */
package com.mivaro.phonesecurity.service;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.mivaro.phonesecurity.device.SystemUtils;

final class FireWallSettingObserver extends ContentObserver {
	final FireWallService firewallService;

	FireWallSettingObserver(final FireWallService firewallService, Handler handler) {
		super(handler);
		this.firewallService = firewallService;
	}

	@Override
	public final void onChange(boolean selfChange) {
		SystemUtils.logDebug("FireWallService", "settingChangeObserver");
		if (firewallService.aidlBlock) {
			firewallService.callBlocker.stopAidlConnect();
			firewallService.sendBroadcast(new Intent("com.mivaro.phonesecurity.firewall.callblock_stop"));
		} else {
			firewallService.sendBroadcast(new Intent("com.mivaro.phonesecurity.firewall.callblock_update"));
		}
		firewallService.sendBroadcast(new Intent("com.mivaro.phonesecurity.firewall.smsblock_update"));
	}
}
