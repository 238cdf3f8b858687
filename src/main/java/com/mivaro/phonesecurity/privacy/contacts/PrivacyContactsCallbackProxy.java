/*
 * Client side of PrivacyContactsCallback. checkNumber writes the interface token and the number,
 * makes transaction 1 on the remote binder, and rethrows any remote exception. It then reads an
 * int where 0 means false and any other value true. Both parcels are recycled even when the call
 * fails.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class PrivacyContactsCallbackProxy implements PrivacyContactsCallback {
    private IBinder remote;

    PrivacyContactsCallbackProxy(IBinder binder) {
        this.remote = binder;
    }

    @Override
    public final boolean checkNumber(String number) throws RemoteException {
        boolean result = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsCallback");
            data.writeString(number);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            if (reply.readInt() == 0) {
                result = false;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
