/*
 * Client side of recordEvent: writes the token, two strings and an int in the order the server
 * reads them, then blocks for the reply and rethrows any remote exception.
 */
package com.mivaro.assistantserver;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AutoStartManagerServiceProxy implements IAutoStartManagerService {
	private IBinder remote;

	AutoStartManagerServiceProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public final void recordEvent(String string, String string1, int flags) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// DESCRIPTOR is inherited from IAutoStartManagerService, shared with the server.
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(string);
			data.writeString(string1);
            data.writeInt(flags);
			remote.transact(IAutoStartManagerService.TRANSACTION_recordEvent, data, reply, 0);
			reply.readException();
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
