/*
 * Keeps ContactsListActivity's numberLocationService in step with the binding. On each connect it
 * also rebuilds the contact list so entries load with the service available.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivaro.numberlocation.NumberLocationService;

final class ContactsServiceConnection implements ServiceConnection
{
    final ContactsListActivity activity;

    ContactsServiceConnection(ContactsListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        activity.numberLocationService = NumberLocationService.asInterface(service);
        // An existing adapter is released and put into its loading state before reloadContacts
        // runs, so the list shows loading while data is fetched again.
        if (activity.adapter != null)
        {
            activity.adapter.release();
            activity.adapter.loading = true;
            activity.adapter.notifyDataSetChanged();
        }
        activity.reloadContacts();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the reference is cleared; nothing is reloaded on disconnect.
        activity.numberLocationService = null;
    }
}
