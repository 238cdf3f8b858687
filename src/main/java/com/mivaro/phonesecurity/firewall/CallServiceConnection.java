/*
 * Connects FirewallConnect to the phone service. On connect it stores the binder as
 * FirewallConnect.phoneHub and registers that object's callbackStub, so incoming calls reach
 * InterceptCallback. On disconnect it clears phoneHub.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mivaro.phonesecurity.device.SystemUtils;

final class CallServiceConnection implements ServiceConnection
{
    final FirewallConnect firewall;

    CallServiceConnection(FirewallConnect firewall)
    {
        this.firewall = firewall;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        SystemUtils.logDebug("CallSmsFirewallConnect", "mCallServiceConn onServiceConnected");
        firewall.phoneHub = com.android.phone.CallServiceInterface.asInterface(service);
        // If registration throws, phoneHub stays set with no callback registered, and the
        // exception is only logged.
        if (firewall.phoneHub != null) try
        {
            firewall.phoneHub.registerCallback(firewall.callbackStub);
        } catch (RemoteException e)
        {
            SystemUtils.logException(e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the reference is cleared here; unregistering and unbinding are left to
        // FirewallConnect.
        firewall.phoneHub = null;
    }
}
