// Stand-in for the system sign-in service's AIDL stub (com.mivaro.account.aidl), which can't be
// had: the binder side of IAccountService and the proxy the app gets from asInterface.
package com.mivaro.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AccountServiceStub extends Binder implements IAccountService {
    static final int TRANSACTION_refreshAccount = IBinder.FIRST_CALL_TRANSACTION;

    public AccountServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IAccountService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IAccountService) {
            return (IAccountService) local;
        }
        return new IAccountService() {
            public void refreshAccount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    binder.transact(TRANSACTION_refreshAccount, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            public IBinder asBinder() {
                return binder;
            }
        };
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_refreshAccount) {
            data.enforceInterface(DESCRIPTOR);
            refreshAccount();
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
