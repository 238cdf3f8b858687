/*
 * Serves as the connection that AccountRequestTask passes to bindService. Once the account service
 * connects, it stores the service's AIDL interface in the task and asks it to refresh the account;
 * it clears that reference on disconnect.
 */
package com.mivaro.accountmanager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mivaro.account.aidl.AccountServiceStub;

final class AccountServiceConnection implements ServiceConnection{
	
final AccountRequestTask task;
	
	AccountServiceConnection(final AccountRequestTask task) {
		this.task = task;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		task.service = AccountServiceStub.asInterface(service);
	    try {
			task.service.refreshAccount();
		} catch (RemoteException e) {
			// A failed remote call is only logged.
			Log.d("AccountServiceConnection", "e = " + e);
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		task.service = null;
	}
}
