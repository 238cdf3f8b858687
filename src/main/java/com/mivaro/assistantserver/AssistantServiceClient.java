package com.mivaro.assistantserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client side of the "safeservice" binder of AssistantService, used by the phone finder screens.
 * Each call goes to one ISafeService method (see SafeServiceImpl for what it does); the answer of
 * the server request arrives later as the com.mivaro.phonesecurity.safe.action.RESULT broadcast.
 * Before the binder is connected every call returns false or null.
 */
public final class AssistantServiceClient implements ServiceConnection {
    private static final String TAG = "AssistantServiceClient";

    private final Context context;
    private ConnectionListener listener;
    private IBinder binder;
    private ISafeService service;
    private boolean bound;

    public AssistantServiceClient(Context context) {
        this.context = context;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void bind() {
        if (binder == null) {
            Intent intent = new Intent("com.mivaro.assistantserver.AssistantService");
            intent.setPackage(context.getPackageName());
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbind() {
        if (bound) {
            context.unbindService(this);
            bound = false;
            binder = null;
            service = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder ibinder) {
        binder = ibinder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString("safeservice");
        try {
            binder.transact(1, data, reply, 0);
            service = SafeServiceStub.asInterface(reply.readStrongBinder());
        } catch (RemoteException e) {
            Log.e(TAG, "get safeservice failed", e);
        }
        data.recycle();
        reply.recycle();
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
        service = null;
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    /** Starts the query of this device's binding; true while a query runs. */
    public boolean isReady() {
        try {
            return service != null && service.isSafeModeActive();
        } catch (RemoteException e) {
            return false;
        }
    }

    /** True while a request to the safe server is running. */
    public boolean isActive() {
        try {
            return service != null && service.isScanning();
        } catch (RemoteException e) {
            return false;
        }
    }

    /** The lost-phone message shown on the lock screen. */
    public String getToken() {
        try {
            return service != null ? service.getServiceVersion() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /** The safe phone number shown on the lock screen. */
    public String getInfo() {
        try {
            return service != null ? service.getServiceName() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /** Unlocks the phone with the bound account (answer: checkUnlockAccount). */
    public boolean login(String account, String password) {
        try {
            return service != null && service.addTrustedPair(account, password);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Uploads the safe number and lock password (answer: syncSafeSettingCmd). */
    public boolean submitAccount(String safeNumber, String safePassword) {
        try {
            return service != null && service.removeTrustedPair(safeNumber, safePassword);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Same request as submitAccount, from the settings screen. */
    public boolean uploadAccount(String safeNumber, String safePassword) {
        return submitAccount(safeNumber, safePassword);
    }

    /** Checks the account before the lock password is reset (answer: verifyAccountCmd). */
    public boolean resetPassword(String account, String password) {
        try {
            return service != null && service.checkSignature(account, password);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Binds the account to this device and uploads the safe settings (answer: bindAndSyncSafeCmd). */
    public boolean submitAccountInfo(String account, String password, String deviceId, String safeNumber,
            String safePassword) {
        try {
            return service != null
                    && service.recordDetailedAccess(account, password, deviceId, safeNumber, safePassword);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Unbinds the account from this device (answer: opSafeAccountCmd). */
    public boolean stopProtect(String account, String password, String deviceId) {
        try {
            return service != null && service.recordAccess(account, password, deviceId, "");
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Uploads the picture taken on the lock screen. */
    public boolean checkPackage(String picturePath) {
        try {
            return service != null && service.isPackageTrusted(picturePath);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Tells the service the lock screen was unlocked (lock type, unlocked by push). */
    public void setOption(int lockType, boolean unlockedByPush) {
        try {
            if (service != null) {
                service.applyUidPolicy(lockType, 0, unlockedByPush);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "setOption failed", e);
        }
    }
}
