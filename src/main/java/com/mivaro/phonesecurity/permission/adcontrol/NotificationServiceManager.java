/*
 * Holds the connection to the assistant service: NotificationServiceConnection writes binder and
 * assistantService from its callbacks, while bound records that bindService succeeded. Both fields
 * stay null until the system reports the connection, and unbindAssistant acts only after a
 * successful bindAssistant.
 */
package com.mivaro.phonesecurity.permission.adcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivaro.assistantserver.IAssistantService;
import com.mivaro.phonesecurity.device.SystemUtils;

public final class NotificationServiceManager {

    /**
     * 助手进程返回的通知服务接口
     */
	IAssistantService assistantService;
	/**
	 * Package-private so the connection callbacks can set it; null means no connection, which is
	 * what lets bindAssistant bind.
	 */
	IBinder          binder;
    private Context mContext;
    private ServiceConnection serviceConnection;
    private boolean bound;
    

    public NotificationServiceManager(Context context){
    	 assistantService = null;
		 binder = null;
		 serviceConnection = new NotificationServiceConnection(this);
        mContext = context;
    }


    public final void bindAssistant()
    {
        if (binder == null)
        {
        	SystemUtils.logDebug("AssistantNotificationManager", "checkNotificationService");
            Intent intent = new Intent("com.mivaro.assistantserver.AssistantService");
            // Nothing is bound again while a binder is held.
            if (mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
            {
                bound = true;
            }
        }
    }

    public final void unbindAssistant()
    {
        // Does nothing unless bindService has succeeded.
        if (bound)
        {
            // Cleared before unbinding so a second call does nothing.
            bound = false;
            mContext.unbindService(serviceConnection);
        }
    }


   
}
