package com.mivaro.phonesecurity.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.firewall.FirewallConnect;
import com.mivaro.phonesecurity.firewall.FirewallNotifier;
import com.mivaro.phonesecurity.firewall.FirewallUtils;
import com.mivaro.phonesecurity.firewall.NameSettingContract;
import com.mivaro.phonesecurity.tools.NotificationHelper;

public class FireWallService extends Service {
    public static int serviceState = 0;
    Boolean aidlBlock = false;
    FirewallConnect callBlocker;
    private FirewallNotifier blockHelper;
    private Handler commandHandler = new FireWallHandler(this);
    private static FireWallService instance;
    private final ContentObserver callLogObserver = new FireWallSettingObserver(this, new Handler());

    /**
     * 如果使用aidl拦截，检查防火墙后发送 call_block stop，
     * 否则发送 call_block update；最后都发送 sms_block update
     */
    private void sendBlockStatus() {
        if (aidlBlock) {
            callBlocker.checkCallAndSmsFirewall();
            Intent intentCall = new Intent("com.mivaro.phonesecurity.firewall.callblock_stop");
            sendBroadcast(intentCall);
        } else {
            Intent intentCall = new Intent("com.mivaro.phonesecurity.firewall.callblock_update");
            sendBroadcast(intentCall);
        }
        Intent intentSms = new Intent("com.mivaro.phonesecurity.firewall.smsblock_update");
        sendBroadcast(intentSms);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final String TAG = "FireWallService";
        SystemUtils.logDebug(TAG, ">>>>>>>>>>>>>>enter onCreate()");
        instance = this;
        aidlBlock = false;
        SystemUtils.logDebug(TAG, "onCreate() bAidlBlock:" + aidlBlock);

        if (aidlBlock) {
            callBlocker = new FirewallConnect(this, blockHelper);
        }
        sendBlockStatus();
        getContentResolver().registerContentObserver(NameSettingContract.SETTINGLIST_URI, true, callLogObserver);
    }

    @Override
    public void onDestroy() {
        final String TAG = "FireWallService";
        getContentResolver().unregisterContentObserver(callLogObserver);
        SystemUtils.logDebug(TAG, ">>>>>>>>>>>>>>enter onDestroy()");
        if (aidlBlock) {
            if (callBlocker != null) {
                callBlocker.stopAidlConnect();
            }
        } else {
            Intent callintent = new Intent("com.mivaro.phonesecurity.firewall.callblock_stop");
            sendBroadcast(callintent);
        }
        Intent intentSms = new Intent("com.mivaro.phonesecurity.firewall.smsblock_stop");
        sendBroadcast(intentSms);
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStart(intent, startId);
        final String TAG = "FireWallService";
        SystemUtils.logDebug(TAG, ">>>>>>>>>>>>>>enter onStartCommand()");
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null) {
            SystemUtils.logDebug(TAG, "onStart action=" + action);
            if (action.equals("com.mivaro.phonesecurity.firewall.action.SMSBLOCK")) {
                Bundle bundle = intent.getExtras();
                String number = bundle.getString("number");
                String content = bundle.getString("content");
                int simid = bundle.getInt("simid");
                int blocktype = bundle.getInt("blocktype");
                int msgtype = bundle.getInt("msgtype");
                if (msgtype == 4
                        && FirewallUtils.hasMmsLog(this, content, simid))
                    return 1;

                // 记录短信拦截短信
                if (Boolean.valueOf(BlockSettingsReader.getSetting(getContentResolver(), "sms_log_on"))) {
                    if (msgtype == 0)
                        FirewallUtils.insertLog(this, number, content, simid, msgtype, null, blocktype, 2);
                    else if (msgtype == 4)
                        FirewallUtils.insertLog(this, number, content, simid, msgtype, bundle.getByteArray("pdu"), blocktype, 2);
                    else if (msgtype == 1)
                        FirewallUtils.insertLog(this, number, content, simid, msgtype, bundle.getByteArray("pdu"), blocktype, 2);
                    NotificationHelper.updateNotification(this.getApplicationContext(), 2, 0);
                }
                return START_STICKY;
            } else if (action.equals("com.mivaro.phonesecurity.firewall.action.CALLBLOCK")) {
                Bundle bundle = intent.getExtras();
                String number = bundle.getString("number");
                int simid = bundle.getInt("simid");
                int blocktype = bundle.getInt("blocktype");
                if (Boolean.valueOf(BlockSettingsReader.getSetting(getContentResolver(), "call_log_on"))) {
                    FirewallUtils.insertLog(this, number, null, simid, -1, null, blocktype, 1);
                    NotificationHelper.updateNotification(this.getApplicationContext(), 3, 0);
                }
                // remove the blocked call from the system call log a moment later
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bundle;
                commandHandler.sendMessageDelayed(msg, 1000);
                return START_STICKY;
            }
        }
        sendBlockStatus();
        return START_STICKY;
    }
}
