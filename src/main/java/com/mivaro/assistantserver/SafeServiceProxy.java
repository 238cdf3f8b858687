/*
 * Client side of ISafeService: each method borrows two Parcels, writes DESCRIPTOR and its
 * arguments in the order SafeServiceStub reads them, and sends a blocking transaction with the
 * matching code. It reads the reply only after readException has rethrown any remote failure.
 * Boolean results come back as ints where nonzero means true; the two getters read a string
 * instead. The parcels are recycled in finally blocks, so they are released even when a call
 * throws.
 */
package com.mivaro.assistantserver;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SafeServiceProxy implements ISafeService {
	/**
	 * Target of every transaction; asBinder returns it so the proxy can be passed on or compared.
	 */
	private IBinder remote;

	SafeServiceProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public final boolean isSafeModeActive() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// No arguments follow the token, so the stub only checks it before calling
			// isSafeModeActive.
			data.writeInterfaceToken(DESCRIPTOR);
			// Flags 0 make the call synchronous, so reply is filled when transact returns.
			this.remote.transact(ISafeService.TRANSACTION_isSafeModeActive, data, reply, 0);
			// Must come before readInt, because the stub writes an exception header ahead of the
			// result.
			reply.readException();
			int i = reply.readInt();
			return i != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isUidTrusted(int uid) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// uid travels as a plain int and is read straight into the stub's isUidTrusted call.
			data.writeInt(uid);
			this.remote.transact(ISafeService.TRANSACTION_isUidTrusted, data, reply, 0);
			reply.readException();
			int i = reply.readInt();
			return i != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean applyUidPolicy(int flag0, int flag1, boolean dataBoolean) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// Order matters: flag0, flag1, then the boolean as 1 or 0, matching the three reads in
			// the stub's applyUidPolicy case.
			data.writeInt(flag0);
			data.writeInt(flag1);
			data.writeInt(dataBoolean ? 1 : 0);
			this.remote.transact(ISafeService.TRANSACTION_applyUidPolicy, data, reply, 0);
			reply.readException();
			int i = reply.readInt();
			return i != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean verifyPackageAccess(int flagCount, String flagName1, String flagName2, String flagName3) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// One int then three strings; a null string arrives on the other side as null.
			data.writeInt(flagCount);
			data.writeString(flagName1);
			data.writeString(flagName2);
			data.writeString(flagName3);
			this.remote.transact(ISafeService.TRANSACTION_verifyPackageAccess, data, reply, 0);
			reply.readException();
			int i = reply.readInt();
			return i != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isPackageTrusted(String packageName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(packageName);
			this.remote.transact(ISafeService.TRANSACTION_isPackageTrusted, data, reply, 0);
			reply.readException();
			int i = reply.readInt();
			return i != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean addTrustedPair(String packageName, String md5sig) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// Package name goes before md5sig; swapping them would pass each string into the other
			// parameter.
			data.writeString(packageName);
			data.writeString(md5sig);
			this.remote.transact(ISafeService.TRANSACTION_addTrustedPair, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean recordAccess(String packageName, String className, String permission, String stackTrace) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// Four strings in fixed order; recordDetailedAccess sends these same four plus param.
			data.writeString(packageName);
			data.writeString(className);
			data.writeString(permission);
			data.writeString(stackTrace);
			this.remote.transact(ISafeService.TRANSACTION_recordAccess, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean recordDetailedAccess(String packageName, String className, String permission, String stackTrace, String param) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(packageName);
			data.writeString(className);
			data.writeString(permission);
			data.writeString(stackTrace);
			// param is the fifth string, read last by the stub.
			data.writeString(param);
			this.remote.transact(ISafeService.TRANSACTION_recordDetailedAccess, data, reply, 0);
			reply.readException();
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
	public final boolean isScanning() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			this.remote.transact(ISafeService.TRANSACTION_isScanning, data, reply, 0);
			reply.readException();
			int i = reply.readInt();
			return i != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isUidBlocked(int uid) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// Same layout as isUidTrusted; only the transaction code differs, and it picks the
			// method on the server.
			data.writeInt(uid);
			this.remote.transact(ISafeService.TRANSACTION_isUidBlocked, data, reply, 0);
			reply.readException();
			int i = reply.readInt();
			return i != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean removeTrustedPair(String packageName, String md5sig) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(packageName);
			// Layout matches addTrustedPair and checkSignature; the code alone tells the stub to
			// remove.
			data.writeString(md5sig);
			this.remote.transact(ISafeService.TRANSACTION_removeTrustedPair, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final String getServiceVersion() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			this.remote.transact(ISafeService.TRANSACTION_getServiceVersion, data, reply, 0);
			reply.readException();
			// Read as a string because the stub answers this code with writeString, not writeInt.
			String str = reply.readString();
			return str;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean checkSignature(String packageName, String md5sig) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(packageName);
			data.writeString(md5sig);
			this.remote.transact(ISafeService.TRANSACTION_checkSignature, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final String getServiceName() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			this.remote.transact(ISafeService.TRANSACTION_getServiceName, data, reply, 0);
			reply.readException();
			// Same pattern as getServiceVersion under its own code.
			String str = reply.readString();
			return str;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isEnabled() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// No arguments; the stub replies 1 or 0, mapped back to a boolean.
			this.remote.transact(ISafeService.TRANSACTION_isEnabled, data, reply, 0);
			reply.readException();
			int i = reply.readInt();
			return i != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
