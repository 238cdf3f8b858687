// Stand-in for the ROM messaging service's binder interface (vendor `com.android.mms.SmsServiceInterface`),
// which hands every SMS to the registered callback. The messaging service is not present, so only an
// in-process implementation (attached under this interface's name) can be reached; any other binder
// gives null, which the caller treats as "no messaging service".
package com.android.mms;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.phonesecurity.callback.SmsCallback;

public interface SmsServiceInterface extends IInterface {

    void registerCallback(SmsCallback callback) throws RemoteException;

    void unregisterCallback(SmsCallback callback) throws RemoteException;

    static SmsServiceInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(SmsServiceInterface.class.getName());
        return local instanceof SmsServiceInterface ? (SmsServiceInterface) local : null;
    }
}
