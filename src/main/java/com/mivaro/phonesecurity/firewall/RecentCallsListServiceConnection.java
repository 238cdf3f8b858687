/*
 * Connects the recent-calls screen to the number-location service and reloads the calls once the
 * connection is made, so rows can show locations. On connect it clears the adapter's contact
 * cache, marks the adapter non-empty and clears preDrawListener, so the next bind restarts the
 * lookup worker. On disconnect the service reference is dropped, and bindView then hides
 * locations.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivaro.numberlocation.NumberLocationService;

/**
 * 链接服务
 **/

final class RecentCallsListServiceConnection implements ServiceConnection {
    final RecentCallsListActivity activity;

    RecentCallsListServiceConnection(RecentCallsListActivity recentCallsList) {
        this.activity = recentCallsList;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        this.activity.numberLocationService =
                NumberLocationService
                        .asInterface(service);
        if (this.activity.callLogAdapter != null) {
            this.activity.callLogAdapter.clearCache();
            this.activity.callLogAdapter.setEmptyEnabled(true);
            this.activity.callLogAdapter.preDrawListener = null;
        }
        this.activity.reloadCalls();
    }

    @Override
    public final void onServiceDisconnected(
            ComponentName name) {
        this.activity.numberLocationService = null;
    }
}
