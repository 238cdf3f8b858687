/*
 * Connects the privacy service to the phone's call service over a bound interface. When the
 * binding comes up, it stores the CallServiceInterface proxy in the service's phoneHub field and
 * registers the service's privacyCallback with it. A RemoteException there is only logged, which
 * leaves phoneHub set but without the callback. On disconnect phoneHub goes back to null, so code
 * using that field must check for null.
 */
package com.mivaro.phonesecurity.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.phone.CallServiceInterface;
import com.mivaro.phonesecurity.device.SystemUtils;

final class CallServiceConnection implements ServiceConnection {

	final PrivacyContactsService privacyContactsService;

	CallServiceConnection(PrivacyContactsService privacyContactsService) {
		this.privacyContactsService = privacyContactsService;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		SystemUtils.logDebug("PrivacyContactsService", "mCallServiceConn onServiceConnected");
		privacyContactsService.phoneHub = CallServiceInterface.asInterface(service);
		if (privacyContactsService.phoneHub != null) {
			try {
				SystemUtils.logDebug("PrivacyContactsService", "mCallServiceConn registerPrivacyCallback");
				privacyContactsService.phoneHub.registerPrivacyCallback(privacyContactsService.privacyCallback);
			} catch (RemoteException e2) {
				SystemUtils.logException(e2);
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		privacyContactsService.phoneHub = null;
	}
}
