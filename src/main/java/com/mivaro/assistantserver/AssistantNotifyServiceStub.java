/*
 * Server half of the interface: a subclass supplies the flag and option methods, and onTransact
 * unpacks each incoming Parcel, calls the matching method and writes the result. asInterface
 * returns either this local object or an AssistantNotifyServiceProxy, so callers use one type
 * either way.
 */
package com.mivaro.assistantserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AssistantNotifyServiceStub extends Binder implements IAssistantService {
	/**
	 * Written by the proxy and checked by enforceInterface; both sides must use the same string.
	 */
	static final String DESCRIPTOR = "com.mivaro.assistantserver.IAssistantNotifyService";

	/**
	 * Fixed codes shared with the proxy; changing one side alone sends calls to the wrong method.
	 */
	static final int TRANSACTION_isFlagSet = 1;
	static final int TRANSACTION_isOptionSet = 2;
	static final int TRANSACTION_setFlag = 3;
	static final int TRANSACTION_setOption = 4;

	public AssistantNotifyServiceStub() {
		// Registers this object so queryLocalInterface with DESCRIPTOR returns it in the same
		// process.
		attachInterface(this, DESCRIPTOR);
	}

	public static IAssistantService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
		// In-process callers get the object itself and skip marshalling; anything else is wrapped
		// in a proxy.
		if ((iinterface != null) && ((iinterface instanceof IAssistantService))) {
			return (IAssistantService) iinterface;
		}
		return new AssistantNotifyServiceProxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
			case TRANSACTION_isFlagSet:
				// Throws if the caller's token differs from DESCRIPTOR, before any argument is
				// read.
				data.enforceInterface(DESCRIPTOR);
				String key = data.readString();
				boolean result =isFlagSet(key);
				// The exception header goes ahead of the result because the proxy calls
				// readException first.
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			case TRANSACTION_isOptionSet:
				data.enforceInterface(DESCRIPTOR);
				String string = data.readString();
				boolean bool = isOptionSet(string);
				reply.writeNoException();
				reply.writeInt(bool ? 1 : 0);
				return true;
			case TRANSACTION_setFlag:
				data.enforceInterface(DESCRIPTOR);
				String string1 = data.readString();
				boolean value = data.readInt() != 0;
				setFlag(string1, value);
				reply.writeNoException();
				return true;
			case TRANSACTION_setOption:
				data.enforceInterface(DESCRIPTOR);
				String string2 = data.readString();
				boolean value1 = data.readInt() != 0;
				setOption(string2, value1);
				reply.writeNoException();
				return true;
			// Descriptor query from the framework; it carries no token to check.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			default:
				// Other codes go to Binder, which returns false for codes it does not know.
				return super.onTransact(code, data, reply, flags);
		}
	}
}
