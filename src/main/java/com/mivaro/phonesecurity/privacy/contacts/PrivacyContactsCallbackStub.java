/*
 * Server side of PrivacyContactsCallback. Subclasses implement checkNumber. onTransact unpacks
 * transaction 1, calls checkNumber, and writes a no-exception marker followed by 1 or 0, matching
 * what the proxy reads.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PrivacyContactsCallbackStub extends Binder implements PrivacyContactsCallback {
    private static final String DESCRIPTOR = "com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsCallback";

    public PrivacyContactsCallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when the binder lives in this process, which avoids parceling, and
     * wraps the binder in a proxy otherwise; a null binder gives null.
     */
    public static PrivacyContactsCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
        return (queryLocalInterface == null || !(queryLocalInterface instanceof PrivacyContactsCallback)) ? new PrivacyContactsCallbackProxy(binder) : (PrivacyContactsCallback) queryLocalInterface;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // Rejects calls whose interface token does not match the descriptor.
                data.enforceInterface(DESCRIPTOR);
                boolean result = checkNumber(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            // Answers interface queries with the descriptor.
            case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
