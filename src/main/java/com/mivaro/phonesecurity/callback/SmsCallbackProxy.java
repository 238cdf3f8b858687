/*
 * Client side of the binder call. It packs the seven arguments of onSms into a parcel after the
 * interface token and sends transaction code 1 to the remote binder. It then reads back the
 * boolean result. SmsCallbackStub.asInterface creates it when the binder is not local.
 */
package com.mivaro.phonesecurity.callback;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * forwards sms callbacks to a remote binder
 */
final class SmsCallbackProxy implements SmsCallback {
	private IBinder remote;

	SmsCallbackProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public final boolean onSms(String originator, String content, String raw, int dir, int status,
	                           boolean pwd_required, boolean is_blocked)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		boolean result = false;
		try {
			String DESCRIPTOR = "com.mivaro.phonesecurity.callback.SmsCallback";
			data.writeInterfaceToken(DESCRIPTOR);

			data.writeString(originator);
			data.writeString(content);
			data.writeString(raw);
			data.writeInt(dir);
			data.writeInt(status);
			data.writeInt(pwd_required ? 1 : 0);
			data.writeInt(is_blocked ? 1 : 0);

			// Flag 0 makes the call synchronous, so reply is filled by the time transact returns.
			this.remote.transact(1, data, reply, 0);

			// Rethrows an exception written by the remote side; it must be read before the int,
			// matching the stub's writeNoException then writeInt order.
			reply.readException();

			result = 0 != reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}

		return result;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

}
