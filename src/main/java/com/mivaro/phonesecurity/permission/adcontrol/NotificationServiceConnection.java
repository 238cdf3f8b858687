/*
 * Handles the bind callbacks for the assistant service and fills the shared fields of
 * NotificationServiceManager. On connect it stores the raw binder, sends transaction code 1
 * carrying the string "notification" and wraps any binder in the reply as the assistant interface;
 * on disconnect both fields are cleared, so a later bindAssistant call binds anew.
 */
package com.mivaro.phonesecurity.permission.adcontrol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mivaro.assistantserver.AssistantNotifyServiceStub;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 监听远程进程建立和断开的回调接口
 *
 */

final class NotificationServiceConnection implements ServiceConnection
{

	NotificationServiceConnection(NotificationServiceManager notificationServiceManager)
    {
        manager = notificationServiceManager;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
    	SystemUtils.logDebug("AssistantNotificationManager", (new StringBuilder()).append("ServiceConnection onServiceConnected service=").append(ibinder).toString());
        manager.binder = ibinder;
        Parcel data = Parcel.obtain();
        data.writeString("notification");
        Parcel reply = Parcel.obtain();
        try {
			// Flags 0 makes the call synchronous, so reply is filled when transact returns.
			manager.binder.transact(1, data, reply, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        IBinder asBinder = reply.readStrongBinder();
        if(asBinder != null){
        	manager.assistantService = AssistantNotifyServiceStub.asInterface(asBinder);
        }
        // Both parcels came from the pool via obtain and go back only after the reply binder has
        // been read.
        data.recycle();
        reply.recycle();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
    	SystemUtils.logDebug("AssistantNotificationManager", "ServiceConnection onServiceDisconnected");
        manager.binder = null;
        manager.assistantService = null;
    }
    
    final NotificationServiceManager manager;
}
