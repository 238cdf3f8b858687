package com.mivaro.phonesecurity.privacy;

import android.os.Binder;
import android.os.IBinder;

import com.android.phone.CallServiceInterface;
import com.android.phone.PhoneHub;
import com.mivaro.phonesecurity.firewall.CallFirewallCallback;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsCallback;

/** The phone process's call service, in-process: it keeps the privacy callback it is given. */
final class PhoneHubBinder extends Binder implements PhoneHub {

    PrivacyContactsCallback privacyCallback;

    PhoneHubBinder() {
        attachInterface(this, CallServiceInterface.DESCRIPTOR);
    }

    @Override
    public void registerCallback(CallFirewallCallback callback) {
    }

    @Override
    public void unregisterCallback(CallFirewallCallback callback) {
    }

    @Override
    public void registerPrivacyCallback(PrivacyContactsCallback callback) {
        privacyCallback = callback;
    }

    @Override
    public void unregisterPrivacyCallback(PrivacyContactsCallback callback) {
        privacyCallback = null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
