/*
 * Binder interface for asking another process whether a number passes checkNumber.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.os.IInterface;
import android.os.RemoteException;

public interface PrivacyContactsCallback extends IInterface {
    boolean checkNumber(String number) throws RemoteException;
}
