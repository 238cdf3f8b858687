/*
 * ContentObserver tied to AssistantService whose onChange does nothing, so a change it is notified
 * of has no effect.
 */
package com.mivaro.assistantserver;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {
	final AssistantService service;

	SettingsObserver(AssistantService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	public final void onChange(boolean changed) {
		// 设置变化时不做处理
	}
}
