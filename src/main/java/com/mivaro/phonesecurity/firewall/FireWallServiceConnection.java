/*
 * Keeps the number-location service binder in FireWallTab's static field while the service is
 * bound. It also refreshes the visible tab when the connection arrives.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivaro.numberlocation.NumberLocationService;

final class FireWallServiceConnection implements ServiceConnection {

	final FireWallTab tab;

	FireWallServiceConnection(FireWallTab firewalltab) {
		tab = firewalltab;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		FireWallTab.numberLocationService = NumberLocationService.asInterface(ibinder);
		String name = tab.tabManager.currentTab.fragment.getTag();
		// Every tab but the "setting" one gets onResume called directly, so it can reload now that
		// the service is available.
		if (name != null && !name.equals("setting")) {
			tab.tabManager.currentTab.fragment.onResume();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		// Cleared so later readers find null instead of a dead binder.
		FireWallTab.numberLocationService = null;

	}
}
