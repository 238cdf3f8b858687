// Stand-in for the ROM phone service's binder interface (vendor `com.android.phone.PhoneHub`), which
// is not part of any SDK. The phone process calls the registered callbacks on each incoming call; this
// interface holds only the members the app calls. The service is bound with the action
// `com.android.phone.PhoneHub` and reached through CallServiceInterface.asInterface.
package com.android.phone;

import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.phonesecurity.firewall.CallFirewallCallback;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsCallback;

public interface PhoneHub extends IInterface {

    void registerCallback(CallFirewallCallback callback) throws RemoteException;

    void unregisterCallback(CallFirewallCallback callback) throws RemoteException;

    void registerPrivacyCallback(PrivacyContactsCallback callback) throws RemoteException;

    void unregisterPrivacyCallback(PrivacyContactsCallback callback) throws RemoteException;
}
