/*
 * Server-side Binder base for IPowerControl. Subclasses implement setPower and getPower, and
 * onTransact unpacks each incoming call by its code, runs it, and writes the reply.
 */
package com.mivaro.phonesecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PowerControlStub extends Binder implements IPowerControl {
    /**
     * Codes are counted from FIRST_CALL_TRANSACTION and must match the codes the calling side
     * sends for each method.
     */
    static final int TRANSACTION_setPower = IBinder.FIRST_CALL_TRANSACTION + 0;
    static final int TRANSACTION_getPower = IBinder.FIRST_CALL_TRANSACTION + 1;

    public PowerControlStub() {
        // Registers this object under the descriptor, so a local queryLocalInterface with the same
        // string returns it directly.
        this.attachInterface(this, "com.mivaro.phonesecurity.IPowerControl");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // Answers descriptor queries with the same string that is checked below.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.mivaro.phonesecurity.IPowerControl");
                return true;
            }
            case TRANSACTION_setPower: {
                // enforceInterface throws if the caller did not write this descriptor as the
                // interface token.
                data.enforceInterface("com.mivaro.phonesecurity.IPowerControl");
                int _arg0;
                _arg0 = data.readInt();
                this.setPower(_arg0);
                // writeNoException comes before any result, so the caller's readException sees
                // success and then reads the values in order.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPower: {
                data.enforceInterface("com.mivaro.phonesecurity.IPowerControl");
                int _result = this.getPower();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
        }
        // Codes not handled here fall back to the Binder default.
        return super.onTransact(code, data, reply, flags);
    }
}
