/*
 * Android service that keeps several binder services in a static registry keyed by name, which
 * clients reach through ServiceBinder's lookup transaction. onCreate registers the services and
 * then restores protection state from SafeSettingsDao. It calls isSafeModeActive when the settings
 * are not initialised or are dirty, reapplies the lock when the device is locked, and otherwise
 * sets up USB, SIM monitoring and a pending upload. onStartCommand dispatches on the intent action
 * to push handling, connectivity-triggered uploads, and picture upload or deletion. onDestroy
 * empties the registry, so lookups return null until the next onCreate.
 */
package com.mivaro.assistantserver;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.assistantserver.a.ComponentController;
import com.mivaro.assistantserver.a.NotificationPolicy;
import com.mivaro.assistantserver.safeservice.PictureUploader;
import com.mivaro.assistantserver.safeservice.PushCommandHandler;
import com.mivaro.assistantserver.safeservice.SafeServiceImpl;
import com.mivaro.assistantserver.safeservice.SafeServiceUtils;
import com.mivaro.assistantserver.safeservice.SafeSettingsDao;
import com.mivaro.assistantserver.safeservice.SimCardMonitor;
import com.mivaro.assistantserver.safeservice.UsbHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AssistantService extends Service {

    private final IBinder binder = new ServiceBinder(this);
    /**
     * Static and shared by every lookup; it is filled only in onCreate and emptied in onDestroy.
     */
    private static HashMap serviceRegistry = new HashMap();
    private Handler handler = new ServiceHandler(this);
    private PushCommandHandler lockStateManager = null;
    private PictureUploader picturesUploader = null;
    private ContentObserver settingsObserver = new SettingsObserver(this, new Handler());
    private SafeServiceImpl safeServiceManager;
    private PowerManager.WakeLock wakeLock;

    private static void registerService(String serviceName, IBinder service) {
        serviceRegistry.put(serviceName, service);
    }

    /**
     * Returns the registered binder, or null for an unknown name, in which case ServiceBinder
     * replies with a null binder.
     */
    public static IBinder getService(String serviceName) {
        IBinder service = (IBinder) serviceRegistry.get(serviceName);
        if (service != null) {
            return service;
        }
        return null;
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onCreate() {
        super.onCreate();
        // Created before PictureUploader, which takes it as a dependency.
        safeServiceManager = new SafeServiceImpl(this);
        registerService("safeservice", safeServiceManager);
        registerService("notification", new NotificationPolicy(this));
        registerService("autostart_manager_service", new ComponentController(this));
        picturesUploader = new PictureUploader(this, safeServiceManager);
        // Picks one of three exclusive start-up paths: settings not initialised or dirty, device
        // locked, or the normal unlocked state.
        if (!SafeSettingsDao.isInitedAndNotDirty(this)) {
            try {
                safeServiceManager.isSafeModeActive();
            } catch (RemoteException e) {
                SafeServiceUtils.logException(e);
            }
        } else if (SafeSettingsDao.isLocked(this)) {
            // Falls back to 0 when no lock_state is stored; a non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            int cachedLockState = 0;
            String state = SafeSettingsDao.getSetting(getContentResolver(), "lock_state");
            if (!TextUtils.isEmpty(state)) {
                cachedLockState = Integer.valueOf(state).intValue();
            }
            PushCommandHandler.lockDevice(this, cachedLockState);
            // SIM checking is switched off while the lock is reapplied.
            SimCardMonitor.disableSimCheck();
        } else {
            UsbHelper.switchUsbFunction(getApplication(), false);
            if (SimCardMonitor.isSimMonitorNeeded(this)) {
                new SimCardMonitor(this).checkSimCard();
            } else {
                SimCardMonitor.disableSimCheck();
            }
            // A stored "1" marks a pending upload, which is retried here.
            if ("1".equals(SafeSettingsDao.getSetting(getContentResolver(), "upload_clearlock"))) {
                SafeServiceUtils.uploadOperate(getApplicationContext(), 0);
            }
        }
        // From API 19, if the named package is installed, AppOpsManager.setMode is invoked through
        // reflection for three operation codes with mode 0 on that package's uid. Any failure,
        // including a missing package, is only logged.
        if (Build.VERSION.SDK_INT >= 19) {
            PackageManager pm = getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo("com.mivaro.phonesecurity", 8704);
                if (info != null) {
                    Class appOpsManagerClass = Class.forName("android.app.AppOpsManager");
                    Object appOpsService = getSystemService("appops");
                    Method m = appOpsManagerClass.getDeclaredMethod("setMode", new Class[]{Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE});
                    m.invoke(appOpsService, new Object[]{Integer.valueOf(15), Integer.valueOf(info.applicationInfo.uid), info.packageName, Integer.valueOf(0)});
                    m.invoke(appOpsService, new Object[]{Integer.valueOf(5), Integer.valueOf(info
                            .applicationInfo.uid), info.packageName, Integer.valueOf(0)});
                    m.invoke(appOpsService, new Object[]{Integer.valueOf(7), Integer.valueOf(info
                            .applicationInfo.uid), info.packageName, Integer.valueOf(0)});
                }
            } catch (Exception e) {
                SafeServiceUtils.logException(e);
            }
        }
        // Built last, after the lock state has been restored; the push branch of onStartCommand
        // needs it to be non-null.
        lockStateManager = new PushCommandHandler(this);
    }

    public void onDestroy() {
        serviceRegistry.clear();
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        // A restarted service can receive a null intent, which leaves action null so that no
        // branch matches.
        if (intent != null) {
            action = intent.getAction();
        }
        SafeServiceUtils.logDebug("AssistantService", "onStartCommand with intent action: " + action);
        if ("com.mivaro.assistantserver.AssistantService".equals(action)) {
            // Reuses a lock that is already held; the lock is released as soon as handlePushIntent
            // returns, so it covers only that synchronous call.
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(1, "AssistantServer");
                wakeLock.acquire();
            }
            lockStateManager.handlePushIntent(intent);
            if (!(wakeLock == null || !wakeLock.isHeld())) {
                wakeLock.release();
                wakeLock = null;
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // The same initialisation check as in onCreate runs again on every connectivity
            // change.
            if (!SafeSettingsDao.isInitedAndNotDirty(this)) {
                try {
                    safeServiceManager.isSafeModeActive();
                } catch (RemoteException e) {
                    SafeServiceUtils.logException(e);
                }
            } else {
                String isNeedUpload = SafeSettingsDao.getSetting(getContentResolver(), "upload_clearlock");
                // Without a cached account, the pending flag is reset to "0" instead of uploading.
                if (TextUtils.isEmpty(SafeSettingsDao.getSetting(getContentResolver(), "account"))) {
                    SafeSettingsDao.putSetting(getContentResolver(), "upload_clearlock", "0");
                } else if ("1".equals(isNeedUpload)) {
                    SafeServiceUtils.uploadOperate(getApplicationContext(), 0);
                }
                String needUploadAppVer = SafeSettingsDao.getSetting(getContentResolver(), "upload_version");
                String cachedAccount = SafeSettingsDao.getSetting(getContentResolver(), "account");
                String cachedNickName = SafeSettingsDao.getSetting(getContentResolver(), "device_nickname");
                if (TextUtils.isEmpty(cachedAccount)) {
                    SafeSettingsDao.putSetting(getContentResolver(), "upload_version", "0");
                } else if ("1".equals(needUploadAppVer) || !SafeServiceUtils.getDeviceNickName(this).equals(cachedNickName)) {
                    safeServiceManager.uploadAppVersion();
                }
                uploadPicturesIfNeeded();
            }
        } else if ("com.mivaro.phonesecurity.safe.action.DEL_PICTURES".equals(action)) {
            // Deletion happens at once only when no upload is running; otherwise the uploader is
            // only asked to stop.
            if (picturesUploader.isBusy()) {
                picturesUploader.requestStop();
                SafeServiceUtils.logInfo("Waiting PicturesUploader stop, and delete all pictures");
            } else {
                SafeServiceUtils.clearFindBackDir();
            }
        } else if ("com.mivaro.phonesecurity.safe.action.UPLOAD_PICTURES".equals(action)) {
            uploadPicturesIfNeeded();
        }
        // Returns the base Service result for every action, matched or not.
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadPicturesIfNeeded() {
        // Skips the call if the uploader is not yet set, and leaves a busy uploader running rather
        // than starting it a second time.
        if (picturesUploader != null) {
            SafeServiceUtils.logInfo("uploadPictureIfNeed");
            if (picturesUploader.isBusy()) {
                SafeServiceUtils.logInfo("PicturesUploader is busy");
            } else {
                picturesUploader.startUpload();
            }
        }
    }
}
