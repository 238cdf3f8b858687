/*
 * Client half of a Binder interface: each method packs its arguments into pooled Parcels and sends
 * them to the remote object with a code from AssistantNotifyServiceStub. It then unpacks the
 * reply. Write order must mirror the reads in the stub's onTransact, and the descriptor token
 * written first lets the receiver reject a caller speaking another interface.
 */
package com.mivaro.assistantserver;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AssistantNotifyServiceProxy implements IAssistantService {
	/**
	 * Target of every transaction; asBinder hands the same object back.
	 */
	private IBinder remote;

	AssistantNotifyServiceProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public final void setFlag(String key, boolean value) throws RemoteException {
		// Both parcels come from a shared pool and are released in the finally block, even when
		// transact or readException throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(AssistantNotifyServiceStub.DESCRIPTOR);
			data.writeString(key);
			// Booleans travel as ints, 1 for true and 0 for false; the stub reads any nonzero
			// value as true.
			data.writeInt(value ? 1 : 0);
			// Flags 0 make this a blocking call, so reply is filled when transact returns.
			remote.transact(AssistantNotifyServiceStub.TRANSACTION_setFlag, data, reply, 0);
			// Rethrows an exception the remote side reported; setFlag has no result after it.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isFlagSet(String key) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(AssistantNotifyServiceStub.DESCRIPTOR);
			data.writeString(key);
			remote.transact(AssistantNotifyServiceStub.TRANSACTION_isFlagSet, data, reply, 0);
			reply.readException();
			// The stub writes 1 or 0, so nonzero means set.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void setOption(String key, boolean value) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(AssistantNotifyServiceStub.DESCRIPTOR);
			data.writeString(key);
			data.writeInt(value ? 1 : 0);
			// Same layout as setFlag; only the code differs, and it alone selects setOption on the
			// server.
			remote.transact(AssistantNotifyServiceStub.TRANSACTION_setOption, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isOptionSet(String key) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(AssistantNotifyServiceStub.DESCRIPTOR);
			data.writeString(key);
			remote.transact(AssistantNotifyServiceStub.TRANSACTION_isOptionSet, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
