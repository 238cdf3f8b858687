/*
 * Client side of the CallFirewallCallback Binder interface. checkCall writes its arguments into a
 * Parcel, sends transaction code 1 to the remote binder, then rethrows any remote exception and
 * reads the int result. The write order must match the reads in
 * CallFirewallCallbackStub.onTransact, which maps the values by position, not by parameter name.
 */
package com.mivaro.phonesecurity.firewall;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class CallFirewallCallbackProxy implements CallFirewallCallback{
	
	private IBinder mRemote;

    CallFirewallCallbackProxy(IBinder remote)
    {
        mRemote = remote;
    }

    @Override
    public final int checkCall(String number, int subscription, int sdkVersion,
                         boolean answered) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Both parcels are recycled in finally, so a RemoteException still returns them to the
        // pool.
        try
        {
            data.writeInterfaceToken("com.mivaro.phonesecurity.firewall.CallFirewallCallback");
            data.writeString(number);
            data.writeInt(subscription);
            data.writeInt(sdkVersion);
            // The stub decodes this as true for any nonzero int.
            data.writeInt((answered ? 1 : 0));
            // checkCall transaction
            mRemote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public final IBinder asBinder()
    {
        return mRemote;
    }
}
