/*
 * Server side of ISafeService: a subclass implements the fifteen methods, and onTransact turns
 * each incoming code into a call. It reads arguments in the order SafeServiceProxy writes them and
 * writes back an exception header followed by the result. asInterface lets callers get an
 * ISafeService from any IBinder: the object itself when it lives in the same process, a
 * SafeServiceProxy otherwise.
 */
package com.mivaro.assistantserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SafeServiceStub extends Binder implements ISafeService {
	public SafeServiceStub() {
		// Registers under DESCRIPTOR so queryLocalInterface can return this object to in-process
		// callers.
		attachInterface(this, DESCRIPTOR);
	}

	public static ISafeService asInterface(IBinder obj) {
		// A null binder yields null rather than a proxy around nothing.
		if (obj == null) {
			return null;
		}
		IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
		// The instanceof check means another object registered under this descriptor is not
		// returned unless it also implements ISafeService.
		if ((iinterface != null) && ((iinterface instanceof ISafeService))) {
			return (ISafeService) iinterface;
		}
		return new SafeServiceProxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Cases match by code value, so their order here has no effect.
		switch (code) {
			// Descriptor query from the framework; it needs no token check.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case ISafeService.TRANSACTION_addTrustedPair:
				// enforceInterface throws if the token is not DESCRIPTOR, so a mismatched caller
				// never reaches addTrustedPair.
				data.enforceInterface(DESCRIPTOR);
				String addPackage = data.readString();
				String addSignature = data.readString();
				boolean asBoolean = addTrustedPair(addPackage, addSignature);
				// writeNoException must precede the result, since the proxy reads the exception
				// header first.
				reply.writeNoException();
				reply.writeInt(asBoolean ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_applyUidPolicy:
				data.enforceInterface(DESCRIPTOR);
				int flag0 = data.readInt();
				int flag1 = data.readInt();
				// Any nonzero int counts as true; the proxy only sends 1 or 0.
				boolean dataBoolean = data.readInt() != 0;
				boolean asBoolean1 = applyUidPolicy(flag0, flag1, dataBoolean);
				reply.writeNoException();
				reply.writeInt(asBoolean1 ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_checkSignature:
				data.enforceInterface(DESCRIPTOR);
				String checkPackage = data.readString();
				String checkedSignature = data.readString();
				boolean asBoolean2 = checkSignature(checkPackage, checkedSignature);
				reply.writeNoException();
				reply.writeInt(asBoolean2 ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_getServiceName:
				data.enforceInterface(DESCRIPTOR);
				// Nothing to read after the token; the string result may be null.
				String serviceName = getServiceName();
				reply.writeNoException();
				reply.writeString(serviceName);
				return true;
			case ISafeService.TRANSACTION_getServiceVersion:
				data.enforceInterface(DESCRIPTOR);
				String serviceVersion = getServiceVersion();
				reply.writeNoException();
				reply.writeString(serviceVersion);
				return true;
			case ISafeService.TRANSACTION_isEnabled:
				data.enforceInterface(DESCRIPTOR);
				boolean enabled = isEnabled();
				reply.writeNoException();
				reply.writeInt(enabled ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_isPackageTrusted:
				data.enforceInterface(DESCRIPTOR);
				String trustedPackage = data.readString();
				boolean packageTrusted = isPackageTrusted(trustedPackage);
				reply.writeNoException();
				reply.writeInt(packageTrusted ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_isSafeModeActive:
				data.enforceInterface(DESCRIPTOR);
				boolean safeModeActive = isSafeModeActive();
				reply.writeNoException();
				reply.writeInt(safeModeActive ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_isScanning:
				data.enforceInterface(DESCRIPTOR);
				boolean scanning = isScanning();
				reply.writeNoException();
				reply.writeInt(scanning ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_isUidBlocked:
				data.enforceInterface(DESCRIPTOR);
				// The uid is read inline as the call's only argument.
				boolean isUidBlocked = isUidBlocked(data.readInt());
				reply.writeNoException();
				reply.writeInt(isUidBlocked ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_isUidTrusted:
				data.enforceInterface(DESCRIPTOR);
				boolean isUidTrusted = isUidTrusted(data.readInt());
				reply.writeNoException();
				reply.writeInt(isUidTrusted ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_recordAccess:
				data.enforceInterface(DESCRIPTOR);
				String accessPackage = data.readString();
				String accessClass = data.readString();
				String accessPermission = data.readString();
				String accessTrace = data.readString();
				boolean record = recordAccess(accessPackage, accessClass, accessPermission, accessTrace);
				reply.writeNoException();
				reply.writeInt(record ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_recordDetailedAccess:
				data.enforceInterface(DESCRIPTOR);
				String detailPackage = data.readString();
				String detailClass = data.readString();
				String detailPermission = data.readString();
				String detailTrace = data.readString();
				// Read last, matching where SafeServiceProxy writes param.
				String detailParam = data.readString();
				boolean record1 = recordDetailedAccess(detailPackage, detailClass, detailPermission, detailTrace, detailParam);
				reply.writeNoException();
				reply.writeInt(record1 ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_removeTrustedPair:
				data.enforceInterface(DESCRIPTOR);
				String removePackage = data.readString();
				String removeSignature = data.readString();
				boolean removedTrusted = removeTrustedPair(removePackage, removeSignature);
				reply.writeNoException();
				reply.writeInt(removedTrusted ? 1 : 0);
				return true;
			case ISafeService.TRANSACTION_verifyPackageAccess:
				data.enforceInterface(DESCRIPTOR);
				int flagCount = data.readInt();
				String flagName1 = data.readString();
				String flagName2 = data.readString();
				String flagName3 = data.readString();
				// One int then three strings, mirroring the proxy's write order.
				boolean verified = verifyPackageAccess(flagCount, flagName1, flagName2, flagName3);
				reply.writeNoException();
				reply.writeInt(verified ? 1 : 0);
				return true;
			default:
				// Codes outside this switch go to Binder, which handles its own system codes and
				// returns false for unknown ones.
				return super.onTransact(code, data, reply, flags);
		}
	}
}
