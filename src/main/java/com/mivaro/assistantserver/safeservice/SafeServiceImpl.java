package com.mivaro.assistantserver.safeservice;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.mivaro.assistantserver.AssistantService;
import com.mivaro.assistantserver.AssistantUrls;
import com.mivaro.assistantserver.SafeServiceStub;
import com.mivaro.assistantserver.b.LogonCrypto;

import java.io.File;

import org.json.JSONObject;

/**
 * The "safeservice" binder: the phone finder's requests to the safe server, one at a time. Each
 * answer is stored and sent as the com.mivaro.phonesecurity.safe.action.RESULT broadcast (extras
 * cmd, apiResult 0 ok / 1 refused / 2 no answer, bindAccount, msg).
 *
 * AssistantServiceClient calls: isReady = isSafeModeActive, isActive = isScanning, getToken =
 * getServiceVersion, getInfo = getServiceName, login = addTrustedPair, submitAccount/uploadAccount
 * = removeTrustedPair, resetPassword = checkSignature, submitAccountInfo = recordDetailedAccess,
 * stopProtect = recordAccess, checkPackage = isPackageTrusted, setOption = applyUidPolicy.
 */
public final class SafeServiceImpl extends SafeServiceStub {
    /** Folder of the pictures to upload (the lock screen's picture folder). */
    public String uploadPicturePath;

    private final Context context;
    private volatile boolean busy;
    private String requestAccount;
    private String requestSafeNumber;
    private String requestSafePassword;

    public SafeServiceImpl(Context context) {
        this.context = context;
        this.uploadPicturePath = SafeServiceUtils.getFindBackDirPath();
    }

    private String deviceId() {
        return LogonCrypto.encryptPassword(SafeServiceUtils.getDeviceId(context), "<device-id-key>");
    }

    private synchronized boolean send(String cmd, String url, JSONObject request) {
        if (busy) {
            return false;
        }
        busy = true;
        new SafeRequestTask(this, context, cmd, url, request).execute();
        return true;
    }

    /** Asks the server whether (and to whom) this device is bound; true while that query runs. */
    @Override
    public boolean isSafeModeActive() throws RemoteException {
        if (!busy) {
            send("getBindedSafeAccountCmd", AssistantUrls.getQryRelateDeviceUrl(),
                    SafeServiceUtils.buildDeviceJson(SafeServiceUtils.getDeviceId(context)));
        }
        return busy;
    }

    @Override
    public boolean isScanning() {
        return busy;
    }

    @Override
    public String getServiceVersion() {
        return SafeSettingsDao.getLockMessage(context);
    }

    @Override
    public String getServiceName() {
        return SafeSettingsDao.getUrgencyNumber(context);
    }

    @Override
    public boolean isEnabled() {
        return SafeSettingsDao.isProtectStarted(context);
    }

    @Override
    public boolean addTrustedPair(String account, String password) {
        return send("checkUnlockAccount", AssistantUrls.getUnlockDeviceUrl(),
                SafeServiceUtils.buildLoginJson(account, password, deviceId()));
    }

    @Override
    public synchronized boolean removeTrustedPair(String safeNumber, String safePassword) {
        if (busy) {
            return false;
        }
        requestSafeNumber = safeNumber;
        requestSafePassword = safePassword;
        String account = SafeSettingsDao.getSetting(context.getContentResolver(), "account");
        return send("syncSafeSettingCmd", AssistantUrls.getSyncSafeUrl(),
                SafeServiceUtils.buildSafeSetupJson(deviceId(), account, safeNumber, safePassword));
    }

    @Override
    public boolean checkSignature(String account, String password) {
        return send("verifyAccountCmd", AssistantUrls.getValidateAccountUrl(),
                SafeServiceUtils.buildLoginJson(account, password, deviceId()));
    }

    @Override
    public synchronized boolean recordDetailedAccess(String account, String password, String deviceId, String safeNumber,
            String safePassword) {
        if (busy) {
            return false;
        }
        requestAccount = account;
        requestSafeNumber = safeNumber;
        requestSafePassword = safePassword;
        return send("bindAndSyncSafeCmd", AssistantUrls.getRelateDeviceUrl(), SafeServiceUtils
                .buildDeviceInfoJson(context, account, password, deviceId(), safeNumber, safePassword));
    }

    @Override
    public boolean recordAccess(String account, String password, String deviceId, String unused) {
        return send("opSafeAccountCmd", AssistantUrls.getDelRelateDeviceUrl(),
                SafeServiceUtils.buildCredentialJson(account, password, deviceId()));
    }

    /** A picture was taken on the lock screen: upload the pictures of its folder. */
    @Override
    public boolean isPackageTrusted(String picturePath) {
        uploadPicturePath = new File(picturePath).getParent();
        Intent intent = new Intent("com.mivaro.phonesecurity.safe.action.UPLOAD_PICTURES");
        intent.setClass(context, AssistantService.class);
        context.startService(intent);
        return true;
    }

    /** The lock screen was unlocked: report it when it is still to be reported. */
    @Override
    public boolean applyUidPolicy(int lockType, int unused, boolean unlockedByPush) {
        if ("1".equals(SafeSettingsDao.getSetting(context.getContentResolver(), "upload_clearlock"))) {
            SafeServiceUtils.uploadOperate(context, 0);
        }
        return true;
    }

    @Override
    public boolean verifyPackageAccess(int uid, String packageName, String className, String permission) {
        return false;
    }

    @Override
    public boolean isUidTrusted(int uid) {
        return false;
    }

    @Override
    public boolean isUidBlocked(int uid) {
        return false;
    }

    public void uploadAppVersion() {
        try {
            SafeServiceUtils.uploadVersionName(context,
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            SafeServiceUtils.logException(e);
        }
    }

    void onRequestDone(String cmd, int result, JSONObject answer) {
        ContentResolver cr = context.getContentResolver();
        Intent intent = new Intent("com.mivaro.phonesecurity.safe.action.RESULT");
        intent.putExtra("cmd", cmd);
        intent.putExtra("apiResult", result);
        if (result != 0) {
            intent.putExtra("msg", SafeServiceUtils.getJsonString(answer, "msg"));
        } else if ("getBindedSafeAccountCmd".equals(cmd)) {
            String account = SafeServiceUtils.getJsonString(answer, "uid");
            if (account.length() == 0) {
                SafeSettingsDao.clearSettingsAndOperateLogs(cr);
            } else {
                SafeSettingsDao.enableProtection(context, account, SafeServiceUtils.getJsonString(answer, "safeNum"),
                        SafeServiceUtils.getJsonString(answer, "safePwdPBE"), account, false);
                SafeSettingsDao.updateSafeInfo(context, answer);
            }
            SafeSettingsDao.putSetting(cr, "has_inited", "true");
            SafeSettingsDao.putSetting(cr, "data_dirty", "false");
            intent.putExtra("bindAccount", account);
        } else if ("bindAndSyncSafeCmd".equals(cmd)) {
            SafeSettingsDao.enableProtection(context, requestAccount, requestSafeNumber, requestSafePassword,
                    requestAccount, true);
            SafeSettingsDao.putSetting(cr, "data_dirty", "false");
            intent.putExtra("bindAccount", requestAccount);
        } else if ("opSafeAccountCmd".equals(cmd)) {
            SafeSettingsDao.clearSettingsAndOperateLogs(cr);
            SafeSettingsDao.putSetting(cr, "data_dirty", "false");
            intent.putExtra("bindAccount", "");
        } else if ("syncSafeSettingCmd".equals(cmd)) {
            SafeSettingsDao.putSetting(cr, "unm", requestSafeNumber);
            SafeSettingsDao.putSetting(cr, "wpd", requestSafePassword);
        }
        busy = false;
        context.sendBroadcast(intent, "com.mivaro.permission.safe.result_receive");
    }
}
