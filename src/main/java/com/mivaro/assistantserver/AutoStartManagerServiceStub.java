/*
 * Server side of IAutoStartManagerService: a subclass implements recordEvent, and onTransact
 * unpacks calls sent by AutoStartManagerServiceProxy. asInterface gives in-process callers the
 * local object and everyone else a proxy.
 */
package com.mivaro.assistantserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AutoStartManagerServiceStub extends Binder implements IAutoStartManagerService {
	public AutoStartManagerServiceStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IAutoStartManagerService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		// queryLocalInterface finds an object only in this process and only after attachInterface
		// used this descriptor.
		if (iface != null && iface instanceof IAutoStartManagerService) {
			return (IAutoStartManagerService) iface;
		} else {
			return new AutoStartManagerServiceProxy(binder);
		}
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case IAutoStartManagerService.TRANSACTION_recordEvent:
				data.enforceInterface(DESCRIPTOR);
				String action = data.readString();
				String packageName = data.readString();
				// Reads follow the proxy's write order: two strings, then the int.
				int eventFlags = data.readInt();
				recordEvent(action, packageName, eventFlags);
				reply.writeNoException();
				return true;
			default:
				// Other codes go to Binder.
				return super.onTransact(code, data, reply, flags);
		}
	}
}
