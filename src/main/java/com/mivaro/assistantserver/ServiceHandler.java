/*
 * Handler owned by AssistantService; for a message whose what is 100 it calls
 * PushCommandHandler.lockPhoneBySimState with the application context and ignores other messages.
 */
package com.mivaro.assistantserver;

import android.os.Handler;
import android.os.Message;

import com.mivaro.assistantserver.safeservice.PushCommandHandler;

final class ServiceHandler extends Handler {
	final AssistantService service;

	ServiceHandler(AssistantService service) {
		super();
		this.service = service;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 100) { // "lock by simcard" message
			PushCommandHandler.lockPhoneBySimState(service
					.getApplicationContext());
		}
	}
}
