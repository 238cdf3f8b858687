package com.mivaro.assistantserver.a;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.mivaro.assistantserver.AssistantNotifyServiceStub;

/**
 * The "notification" binder and the notification settings list's store: whether each app may
 * post notifications (a flag per package, on by default) and a few named options. A change is
 * passed on to the system notification manager, which only a system app may call.
 */
public final class NotificationPolicy extends AssistantNotifyServiceStub {
    private final Context context;
    private final SharedPreferences flags;
    private final SharedPreferences options;

    public NotificationPolicy(Context context) {
        this.context = context;
        this.flags = context.getSharedPreferences("notification_policy", Context.MODE_PRIVATE);
        this.options = context.getSharedPreferences("notification_options", Context.MODE_PRIVATE);
    }

    @Override
    public void setOption(String option, boolean value) throws RemoteException {
        options.edit().putBoolean(option, value).commit();
    }

    @Override
    public boolean isOptionSet(String option) throws RemoteException {
        return options.getBoolean(option, false);
    }

    @Override
    public void setFlag(String pkg, boolean enabled) throws RemoteException {
        flags.edit().putBoolean(pkg, enabled).commit();
        try {
            Object service = NotificationManager.class.getMethod("getService").invoke(null);
            int uid = context.getPackageManager().getApplicationInfo(pkg, 0).uid;
            service.getClass().getMethod("setNotificationsEnabledForPackage", String.class, int.class,
                    boolean.class).invoke(service, pkg, uid, enabled);
        } catch (Exception e) {
            Log.w("NotificationPolicy", "system notification manager refused " + pkg + ": " + e);
        }
    }

    @Override
    public boolean isFlagSet(String pkg) throws RemoteException {
        return flags.getBoolean(pkg, true);
    }
}
