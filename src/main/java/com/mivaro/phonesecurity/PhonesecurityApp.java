/*
 * Application object that holds two process-wide flags, the privacy-space flag set by
 * PhoneSecurityWelcomeActivity and a locked flag. It initialises SystemUtils once at process
 * start, before any activity's onCreate runs.
 */
package com.mivaro.phonesecurity;

import android.app.Application;

import com.mivaro.phonesecurity.device.SystemUtils;

public class PhonesecurityApp extends Application {
	
	private boolean locked = false;
	private boolean inPrivacySpace = false;

	public final void setInPrivacySpace(boolean inPrivacySpace) {
		this.inPrivacySpace = inPrivacySpace;
	}

	public final boolean isInPrivacySpace() {
		return this.inPrivacySpace;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
		SystemUtils.init(this);
	}
}
