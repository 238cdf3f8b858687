package com.mivaro.phonesecurity.safe.activity;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * On a device the first call-state callback after listen() arrives through the listener's looper,
 * after the caller's onCreate; Robolectric's shadow calls it at once. This one posts it, as a device
 * does.
 */
@Implements(TelephonyManager.class)
public class DeferredCallStateShadow extends ShadowTelephonyManager {
	@Implementation
	@Override
	protected void listen(final PhoneStateListener listener, final int events) {
		new Handler(Looper.getMainLooper()).post(() -> DeferredCallStateShadow.super.listen(listener, events));
	}
}
