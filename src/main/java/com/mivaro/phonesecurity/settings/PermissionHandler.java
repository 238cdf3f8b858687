/*
 * Redraws the permission card on the handler's thread whenever the counting task posts any
 * message.
 */
package com.mivaro.phonesecurity.settings;

import android.os.Handler;
import android.os.Message;

final class PermissionHandler extends Handler {

	final PermissionCardHandler owner;

	PermissionHandler(PermissionCardHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.card.refresh();
	}
}
