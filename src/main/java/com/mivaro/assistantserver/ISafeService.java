/*
 * Defines the fifteen-call contract that SafeServiceProxy marshals and SafeServiceStub dispatches,
 * with the descriptor token and transaction codes both sides must share. Thirteen calls return a
 * boolean that travels as an int; getServiceVersion and getServiceName return strings.
 */
package com.mivaro.assistantserver;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISafeService extends IInterface {
	/**
	 * Written first by every proxy call and checked by the stub's enforceInterface.
	 */
	public static final String DESCRIPTOR = "com.mivaro.assistantserver.ISafeService";

	/**
	 * Transaction codes understood by the service.
	 */
	static final int TRANSACTION_isSafeModeActive = (IBinder.FIRST_CALL_TRANSACTION + 0x0);
	/**
	 * Offsets start at FIRST_CALL_TRANSACTION, which is 1: isSafeModeActive is 1, this is 2, and
	 * applyUidPolicy at 0xe is 15. The declaration order differs from the method order below, so
	 * the numbers, not the positions, tie proxy to stub.
	 */
	static final int TRANSACTION_verifyPackageAccess = (IBinder.FIRST_CALL_TRANSACTION + 0x1);
	static final int TRANSACTION_addTrustedPair = (IBinder.FIRST_CALL_TRANSACTION + 0x2);
	static final int TRANSACTION_recordDetailedAccess = (IBinder.FIRST_CALL_TRANSACTION + 0x3);
	static final int TRANSACTION_recordAccess = (IBinder.FIRST_CALL_TRANSACTION + 0x4);
	static final int TRANSACTION_removeTrustedPair = (IBinder.FIRST_CALL_TRANSACTION + 0x5);
	static final int TRANSACTION_checkSignature = (IBinder.FIRST_CALL_TRANSACTION + 0x6);
	static final int TRANSACTION_isUidTrusted = (IBinder.FIRST_CALL_TRANSACTION + 0x7);
	static final int TRANSACTION_isUidBlocked = (IBinder.FIRST_CALL_TRANSACTION + 0x8);
	static final int TRANSACTION_isScanning = (IBinder.FIRST_CALL_TRANSACTION + 0x9);
	static final int TRANSACTION_getServiceVersion = (IBinder.FIRST_CALL_TRANSACTION + 0xa);
	static final int TRANSACTION_getServiceName = (IBinder.FIRST_CALL_TRANSACTION + 0xb);
	static final int TRANSACTION_isPackageTrusted = (IBinder.FIRST_CALL_TRANSACTION + 0xc);
	static final int TRANSACTION_isEnabled = (IBinder.FIRST_CALL_TRANSACTION + 0xd);
	static final int TRANSACTION_applyUidPolicy = (IBinder.FIRST_CALL_TRANSACTION + 0xe);

	public boolean isSafeModeActive() throws RemoteException;

	public boolean isUidTrusted(int uid) throws RemoteException;

	/**
	 * Sent as two ints followed by the boolean as 1 or 0.
	 */
	public boolean applyUidPolicy(int uid, int access, boolean allowed) throws RemoteException;

	/**
	 * Goes over the wire as one int followed by three strings.
	 */
	public boolean verifyPackageAccess(int uid, String packageName, String className, String permission) throws RemoteException;

	public boolean isPackageTrusted(String packageName) throws RemoteException;

	public boolean addTrustedPair(String packageName, String md5sig) throws RemoteException;

	public boolean recordAccess(String packageName, String className, String permission, String stackTrace) throws RemoteException;

	public boolean recordDetailedAccess(String packageName, String className, String permission, String stackTrace, String param) throws RemoteException;

	public boolean isScanning() throws RemoteException;

	public boolean isUidBlocked(int uid) throws RemoteException;

	public boolean removeTrustedPair(String packageName, String md5sig) throws RemoteException;

	/**
	 * A null from the implementation reaches the caller as null, since readString returns null for
	 * a null written string.
	 */
	public String getServiceVersion() throws RemoteException;

	public boolean checkSignature(String packageName, String md5sig) throws RemoteException;

	public String getServiceName() throws RemoteException;

	public boolean isEnabled() throws RemoteException;

}
