/*
 * Receives push intents whose message extra is a JSON command and carries it out on the device.
 * The opInf string selects the action: locating, locking, ringing, wiping, unbinding or clearing
 * the lost state. handlePushIntent is the entry point; while settings are not ready it parks
 * intents in the static pendingIntents list and posts message 103 to PushMessageHandler, which
 * later replays them through executeCommand. Commands with a nonzero opId are logged before they
 * run and skipped if already recorded. Their outcome is reported by upload tasks built from
 * SafeServiceUtils reports.
 */
package com.mivaro.assistantserver.safeservice;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.assistantserver.AssistantService;
import com.mivaro.assistantserver.AssistantUrls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushCommandHandler {
    Context context;
    /**
     * Message 101 is posted by executeCommand. Message 103 is posted by handlePushIntent and again
     * by the handler itself while it keeps waiting.
     */
    Handler messageHandler = new PushMessageHandler(this);
    /**
     * This list is static and shared by every instance. handlePushIntent adds to it, and only
     * message 103 empties it, after running each entry if protection is on or discarding them all
     * otherwise.
     */
    static List pendingIntents = new ArrayList<Intent>();

    /**
     * The locate command and the lock command start this monitor. PushLocateCallback stops it
     * after a locate result, and message 101 stops it after a lock.
     */
    BatteryMonitor batteryMonitor;

    public PushCommandHandler(Context context) {
        this.context = context;
        batteryMonitor = new BatteryMonitor(this.context);
    }

    /**
     * Locks with state 2, which travels as command_type to the lock activity; the push lock
     * command uses state 1.
     */
    public static void lockPhoneBySimState(Context context) {
        PushCommandHandler.lockDevice(context, 2);
        SafeServiceUtils.logDebug("PushCommandExecute", "lockPhoneBySimState");
    }

    /**
     * Stores lockState under lock_state and opens the lock activity of the phonesecurity package
     * with the urgency number and lock message. It then sets brightness to automatic, the screen
     * timeout to 15 s, the USB function to accessory, mass storage off and ADB off. Failures in
     * the USB and ADB steps are logged rather than thrown.
     */
    public static void lockDevice(Context context, int lockState) {
        SafeSettingsDao.putSetting(context.getContentResolver(), "lock_state", String.valueOf(lockState));

        Intent startFromBoot = new Intent();
        // NEW_TASK lets a non-activity context such as a service start the activity. SINGLE_TOP
        // reuses the activity if it is already on top.
        startFromBoot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startFromBoot.putExtra("command_type", lockState);
        startFromBoot.putExtra("safe_phone_number", SafeSettingsDao.getUrgencyNumber(context));
        startFromBoot.putExtra("lock_msg", SafeSettingsDao.getLockMessage(context));
        startFromBoot.setComponent(new ComponentName("com.mivaro.phonesecurity",
                "com.mivaro.phonesecurity.findPhone.FindPhoneLockphone"));
        context.startActivity(startFromBoot);

        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);

        UsbHelper.switchUsbFunction(context, true);

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            SafeServiceUtils.logWarning("PhonePowerSave", "Failed to get StorageManager");
        } else {
            if (storageManager.isUsbMassStorageEnabled()) {
                storageManager.disableUsbMassStorage();
            }
        }

        try {
            Class uclass = Class.forName("android.provider.Settings$Global");
            Method setFunction = uclass.getDeclaredMethod("putInt", new Class[]{ContentResolver.class, String.class, int.class});
            // Settings.Global is reached by reflection and invoked with the class as the target,
            // which works because putInt is static. Where that class does not exist, the catch
            // below writes Settings.Secure instead, and Settings.System if the Secure write
            // reports failure.
            setFunction.invoke(uclass, context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        } catch (ClassNotFoundException e) {
            try {
                if (!Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0)) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ADB_ENABLED, 0);
                }
            } catch (SecurityException securityException) {
                SafeServiceUtils.logException(securityException);
            }
            SafeServiceUtils.logException(e);
        } catch (NoSuchMethodException e) {
            SafeServiceUtils.logException(e);
        } catch (IllegalArgumentException e) {
            SafeServiceUtils.logException(e);
        } catch (IllegalAccessException e) {
            SafeServiceUtils.logException(e);
        } catch (InvocationTargetException e) {
            SafeServiceUtils.logException(e);
        }


    }

    /**
     * Broadcasts a needRefresh result with isBind and isLock set to N, restricted to holders of
     * com.mivaro.permission.safe.result_receive. It also clears stored settings and operation
     * logs, sets data_dirty to true and asks AssistantService to delete pictures. The unbind
     * command 15 calls it.
     */
    public static void notifyRefresh(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.mivaro.phonesecurity.safe.action.RESULT");
        intent.putExtra("cmd", "needRefresh");
        intent.putExtra("apiResult", 0);
        intent.putExtra("isBind", "N");
        intent.putExtra("isLock", "N");
        SafeSettingsDao.clearSettingsAndOperateLogs(context.getContentResolver());
        SafeSettingsDao.putSetting(context.getContentResolver(), "data_dirty", "true");
        context.sendBroadcast(intent, "com.mivaro.permission.safe.result_receive");

        Intent serviceIntent = new Intent("com.mivaro.phonesecurity.safe.action.DEL_PICTURES");
        serviceIntent.setClass(context.getApplicationContext(), AssistantService.class);
        context.startService(serviceIntent);
    }

    /**
     * Parses the message extra as JSON and dispatches on opInf; an empty or absent message does
     * nothing. A missing opInf or opId, or an opId that is not an integer, throws inside the inner
     * try and is only logged, so no action runs. An opId of 0 or an empty opId gives operateId 0,
     * which skips the duplicate check and every report guarded by operateId != 0, while the action
     * itself still runs.
     */
    void executeCommand(Intent intent) {
        String commandString = intent.getStringExtra("message");
        if (!TextUtils.isEmpty(commandString)) {
            try {
                JSONObject jsonObject = new JSONObject(commandString);
                try {
                    String opinf = jsonObject.getString("opInf");
                    String opid = jsonObject.getString("opId");
                    // appIden is optional; when it is absent, an empty string goes into every
                    // report.
                    String appIdenFilter = "";
                    if (jsonObject.has("appIden")) {
                        appIdenFilter = jsonObject.getString("appIden");
                    }
                    SafeServiceUtils.logDebug("PushCommandExecute", opinf + "+ " + opid);


                    int operateId = 0;
                    if (!TextUtils.isEmpty(opid)) {
                        operateId = Integer.parseInt(opid);
                    }

                    if (operateId != 0 && SafeServiceUtils.hasOperateRecord(context, opid)) {
                        SafeServiceUtils.logDebug("PushCommandExecute", "This cmd has been executed, discard it. id:" + opid);
                        return;
                    }
                    SafeServiceUtils.logDebug("PushReceiver", "saveOptionInfo start");
                    // The log entry is inserted before the command runs, so it exists even if the
                    // command then throws.
                    SafeServiceUtils.insertOperateLog(context, opid, opinf);
                    SafeServiceUtils.logDebug("PushReceiver", "saveOptionInfo stop");

                    if (opinf.equals("5")) {
                        SafeServiceUtils.logDebug("PushCommandExecute", "locatePhoneCommand");
                        // The monitor started here is stopped in PushLocateCallback.onResult,
                        // whether the fix succeeds or the result is sent at once below.
                        batteryMonitor.start();
                        AssistantUrls.isSupported();
                        LocateCallback callback = new PushLocateCallback(this, operateId, appIdenFilter);

                        Context actionContext = context;
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) actionContext
                                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        final TelephonyManager manager = (TelephonyManager) actionContext.getSystemService(Context.TELEPHONY_SERVICE);
                        // The SIM counts as usable only in SIM_STATE_READY; an absent, locked or
                        // unknown SIM gives false.
                        boolean ablePhone = TelephonyManager.SIM_STATE_READY == manager.getSimState();

                        // Without a ready SIM and without a network the location is reported as unavailable.
                        if (!ablePhone && activeNetworkInfo == null) {
                            callback.onResult(0, 0d, 0d);
                        } else {
                            // LocationFinder delivers its result to callback, which uploads it;
                            // nothing here waits for the fix.
                            LocationFinder location = new LocationFinder(actionContext);
                            location.setCallback(callback);
                            location.requestLocation();
                        }
                    } else if (opinf.equals("6")) {

                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // This runs before lockDevice, which reads the urgency number and lock
                            // message from SafeSettingsDao.
                            SafeSettingsDao.updateSafeInfo(this.context, data);
                            SafeServiceUtils.logDebug("PushCommandExecute", data.optString("uNum") + "," + data.optString("msg"));
                        }

                        SafeServiceUtils.logDebug("PushCommandExecute", "lostPhoneCommand operateId" + operateId);
                        batteryMonitor.start();

                        // State 1 is used for the push lock, while lockPhoneBySimState uses 2.
                        lockDevice(context, 1);
                        SafeSettingsDao.putSetting(context.getContentResolver(), "upload_clearlock", "0");

                        // The lock report goes out 200 ms later through message 101, which reads
                        // the battery level from batteryMonitor and then stops it.
                        if (operateId != 0) {
                            Message msg = Message.obtain();
                            msg.what = 101;
                            msg.arg1 = operateId;
                            Bundle data = new Bundle();
                            data.putString("appIden", appIdenFilter);
                            msg.setData(data);
                            messageHandler.sendMessageDelayed(msg, 200);
                        }
                    } else if (opinf.equals("7")) {
                        SafeServiceUtils.logDebug("PushCommandExecute", "ringCommand");
                        // The application context with FLAG_ACTIVITY_NEW_TASK allows the activity
                        // to start when this runs outside an activity.
                        Intent ringAlarmIntent = new Intent(context.getApplicationContext(), AlarmPlayerActivity.class);
                        ringAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(ringAlarmIntent);
                        if (operateId != 0) {
                            // The ring report goes to the device warning URL only for a nonzero
                            // operation id.
                            JSONObject alarm = SafeServiceUtils.buildOperateReport(operateId, SafeServiceUtils.getDeviceId(
                                    context), appIdenFilter);
                            new UploadRingTask(this, context, AssistantUrls.getUploadDeviceWarningUrl(), alarm).execute();
                        }
                    } else if (opinf.equals("8")) {
                        SafeServiceUtils.logDebug("PushCommandExecute", "wipeDataCommand");
                        // With an operation id, the wipe is handed to WipeUploadTask together with
                        // the systemApp flag. Without one, it starts at once: RebootWipeThread for
                        // a system-uid app, otherwise WipeSuccessTask.
                        if (operateId != 0) {
                            JSONObject wipe = SafeServiceUtils.buildOperateReport(operateId, SafeServiceUtils.getDeviceId(
                                    context), appIdenFilter);
                            boolean systemApp = isSystemUidApp(context);
                            new WipeUploadTask(this, context, AssistantUrls.getUploadDeviceResetUrl(), wipe, systemApp).execute();
                        } else {
                            SafeServiceUtils.logDebug("PushCommandExecute", "Start wipe data");
                            boolean systemApp = isSystemUidApp(context);
                            if (systemApp) {
                                new RebootWipeThread(this, "Reboot").start();
                            } else {
                                new WipeSuccessTask(this, context).execute();
                            }

                        }
                    } else if (opinf.equals("15")) {
                        SafeServiceUtils.logDebug("PushCommandExecute", "unbindDeviceCommand");

                        // The local refresh and cleanup happen before the server report, whatever
                        // operateId is.
                        notifyRefresh(context);
                        if (operateId != 0) {
                            // The done flag Y is reported to the locating URL.
                            JSONObject unbindReport = SafeServiceUtils.buildOptDoneReport(operateId, SafeServiceUtils.getDeviceId(
                                    context), "Y", appIdenFilter);
                            new UnbindReportTask(this, context, AssistantUrls.getUploadDeviceLocatingUrl(), unbindReport).
                                    execute();
                        }
                    } else if (opinf.equals("14")) {
                        SafeServiceUtils.logDebug("PushCommandExecute", "clearLostCommand");

                        // Unlike notifyRefresh, this broadcast omits isBind, adds UnlockByPush and
                        // leaves stored settings untouched.
                        Intent intent2 = new Intent("com.mivaro.phonesecurity.safe.action.RESULT");
                        intent2.putExtra("cmd", "needRefresh");
                        intent2.putExtra("apiResult", 0);
                        intent2.putExtra("isLock", "N");
                        intent2.putExtra("UnlockByPush", true);
                        context.sendBroadcast(intent2, "com.mivaro.permission.safe.result_receive");
                        SafeServiceUtils.reportClearLock(context, operateId, appIdenFilter);
                    }

                } catch (Exception ex) {
                    // This catches failed JSON lookups, number parsing and errors from any command
                    // branch; by then the operation log entry may already be written.
                    SafeServiceUtils.logException(ex);
                }
            } catch (JSONException ex) {
                SafeServiceUtils.logException(ex);
            }
        }
    }

    /**
     * Returns true only when the package declares sharedUserId android.uid.system. If the package
     * info cannot be found, it returns false.
     */
    private static boolean isSystemUidApp(Context context) {
        boolean isSystemUidApp = false;
        try {

            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String systemUid = "android.uid.system";
            if (systemUid.equals(info.sharedUserId)) {
                isSystemUidApp = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSystemUidApp;
    }

    /**
     * There are three cases. If settings are not inited or are dirty, the intent is queued, the
     * safe service is called unless it is already busy, and a check is scheduled for 10 s later.
     * If protection is not started, the intent is dropped. Otherwise it runs at once.
     */
    public final void handlePushIntent(Intent intent) {
        if (!SafeSettingsDao.isInitedAndNotDirty(context)) {
            if (SafeServiceUtils.querySafeService()) {
                SafeServiceUtils.logVerbose("AssistantServer", "SafeService is busy, wait 10s");
            } else {
                SafeServiceUtils.callSafeService();
            }
            pendingIntents.add(intent);
            // Each queued intent posts its own 103 message, so several pending intents lead to
            // several checks. The first check that finds settings ready handles and clears the
            // whole list.
            messageHandler.sendEmptyMessageDelayed(103, 10 * 1000);
        } else if (!SafeSettingsDao.isProtectStarted(context)) {
            SafeServiceUtils.logDebug("AssistantServer", "find phone is closed");
            return;
        } else {
            SafeServiceUtils.logDebug("AssistantServer", "start executePushIntent");
            executeCommand(intent);
        }
    }
}
