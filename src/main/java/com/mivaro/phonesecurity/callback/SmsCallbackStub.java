/*
 * Server side of the binder interface: a subclass implements onSms. onTransact unpacks transaction
 * 1 in the same order the proxy writes it, calls onSms, and replies with no-exception plus the
 * result as an int. asInterface returns the local object when the binder lives in the same
 * process, and otherwise wraps the binder in a SmsCallbackProxy.
 */
package com.mivaro.phonesecurity.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * recieve server side object sms wrapper
 */
public abstract class SmsCallbackStub extends Binder implements SmsCallback {

	public SmsCallbackStub() {
		// Registering the descriptor is what lets queryLocalInterface return this object to
		// callers in the same process.
		attachInterface(this, "com.mivaro.phonesecurity.callback.SmsCallback");
	}

	public static SmsCallback asInterface(IBinder iBinder) {
		if (null == iBinder)
			return null;
		IInterface iInterface = iBinder.queryLocalInterface("com.mivaro.phonesecurity.callback.SmsCallback");
		if (iInterface != null && (iInterface instanceof SmsCallback))
			return (SmsCallback) iInterface;
		return new SmsCallbackProxy(iBinder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case 1:
				// Checks that the caller wrote the same interface token as the proxy; a mismatch
				// throws instead of reading the arguments.
				data.enforceInterface("com.mivaro.phonesecurity.callback.SmsCallback");
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				int _arg3 = data.readInt();
				int _arg4 = data.readInt();
				boolean _arg5 = data.readInt() != 0;
				boolean _arg6 = data.readInt() != 0;
				boolean _result0 = this.onSms(_arg0, _arg1, _arg2, _arg3, _arg4,
						_arg5, _arg6);
				reply.writeNoException();
				reply.writeInt(_result0 ? 1 : 0);
				break;
			// Answers the standard descriptor query with the interface name.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.mivaro.phonesecurity.callback.SmsCallback");
				break;
			default:
				return super.onTransact(code, data, reply, flags);
		}
		return true;
	}

}
