package com.mivaro.phonesecurity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Telephony;
import android.text.TextUtils;

import com.android.phone.PhoneHub;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.contacts.CallRecord;
import com.mivaro.phonesecurity.privacy.contacts.ContactNotifier;
import com.mivaro.phonesecurity.privacy.contacts.ContactUtils;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactEntry;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsCallback;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyImportTask;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyContactsService extends Service {

    public static int privacyMessageFlag = 1;
    public static String actionSendSmsFinish = "action_send_sms_finish";
    public static String extrasSendResult = "extras_send_resut";
    static final String[] smsProjection =
            {
                    Telephony.TextBasedSmsColumns.ADDRESS,
                    Telephony.TextBasedSmsColumns.DATE
            };
    static boolean privacyEnabled = false;
    static String deviceKey;
    static String[] contactColumns;
    HashMap pendingMessages = new HashMap();
    Context context;
    private ContactNotifier contactsStore;

    private ContentObserver smsObserver = new PrivacySmsObserver(this, new Handler());
    PhoneHub phoneHub = null;
    private ServiceConnection phoneConnection = new CallServiceConnection(this);
    PrivacyContactsCallback privacyCallback = new NumberFilterStub(this);
    private boolean bound = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final String TAG = "PrivacyContactsService";
        SystemUtils.logDebug(TAG, ">>>>>>>>>>>>>>enter onCreate()");
        contactsStore = new ContactNotifier(this.getApplicationContext());
        privacyEnabled = SimCardManager.detectSimMode(this.getApplicationContext());
        deviceKey = SimCardManager.getSimIdColumn(true);
        contactColumns = PrivacyImportTask.getSmsColumns(privacyEnabled);
        getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, smsObserver);
        bound = true;

        if (bound && phoneHub == null) {
            this.bindService(new Intent(PhoneHub.class.getName()), phoneConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroy() {
        final String TAG = "PrivacyContactsService";
        if (contactsStore != null) {
            contactsStore.cancelAll();
        }
        getContentResolver().unregisterContentObserver(smsObserver);

        if (bound && phoneHub != null) {
            try {
                phoneHub.unregisterPrivacyCallback(privacyCallback);
            } catch (RemoteException e) {
                SystemUtils.logException(e);
            }
            this.context.unbindService(phoneConnection);
            phoneHub = null;
        } else if (bound) {
            this.unbindService(phoneConnection);
        }
        SystemUtils.logDebug(TAG, ">>>>>>>>>>>>>>enter onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String TAG = "PrivacyContactsService";
        SystemUtils.logDebug(TAG, ">>>>>>>>>>>>>>enter onStartCommand()");
        context = this;
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null) {
            if (action.equals("com.mivaro.phonesecurity.firewall.action.CHECKCALL")) {
                ArrayList<String> dateList = intent.getStringArrayListExtra("dateList");
                Context context = this.context;
                if (!dateList.isEmpty()) {
                    // move call log entries of privacy numbers around each given date into the privacy store
                    for (String currentDate : dateList) {
                        long query_date = Long.parseLong(currentDate);
                        String jsonArrayColumn = "";
                        boolean switchSimColumn = SimCardManager.detectSimMode(context);
                        String deviceKey = SimCardManager.getSimIdColumn(false);
                        if (switchSimColumn) {
                            jsonArrayColumn = SimCardManager.getSimIdColumn(false);
                        }
                        String[] logCols;
                        if (switchSimColumn && !TextUtils.isEmpty(jsonArrayColumn)) {
                            logCols = new String[]{CallLog.Calls._ID, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NUMBER,
                                    CallLog.Calls.DATE, jsonArrayColumn
                            };
                        } else {
                            logCols = new String[]{CallLog.Calls._ID, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NUMBER,
                                    CallLog.Calls.DATE
                            };
                        }
                        String whereClause = CallLog.Calls.DATE + " > "
                                + Long.toString(query_date - 1000L) + " and " + CallLog.Calls.DATE + " < "
                                + Long.toString(query_date + 1000L);
                        Cursor callCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, logCols, whereClause, null, CallLog.Calls.DATE + " asc");
                        if (callCursor == null || !callCursor.moveToFirst()) {
                            if (callCursor != null) {
                                callCursor.close();
                            }
                            continue;
                        }
                        List callList = new ArrayList();
                        CallRecord record = new CallRecord();
                        do {
                            String number = callCursor.getString(callCursor.getColumnIndex(CallLog.Calls.NUMBER));
                            if (!ContactUtils.numberExists(context, number, false)) {
                                continue;
                            }
                            record.setNumber(number);
                            record.setDate(callCursor.getLong(callCursor.getColumnIndex(CallLog.Calls.DATE)));
                            record.setDuration(callCursor.getInt(callCursor.getColumnIndex(CallLog.Calls.DURATION)));
                            record.setType(callCursor.getInt(callCursor.getColumnIndex(CallLog.Calls.TYPE)));
                            // missed calls are stored as unread (0), all others as read (1)
                            int status;
                            if (record.getType() == CallLog.Calls.MISSED_TYPE) {
                                status = 0;
                            } else {
                                status = 1;
                            }
                            record.setStatus(status);

                            if (switchSimColumn && !TextUtils.isEmpty(deviceKey)) {
                                record.setSubscriptionId(callCursor.getInt(callCursor.getColumnIndex(deviceKey)));
                            } else {
                                record.setSubscriptionId(-1);
                            }
                            record.resetSentState();
                            if (ContactUtils.insertCall(context, record) != null) {
                                callList.add(callCursor.getLong(callCursor.getColumnIndex(CallLog.Calls._ID)));
                            }
                            if (status == 0) {
                                contactsStore.notifyNewCall(ContactUtils.normalizeNumber(number));
                            }
                        } while (callCursor.moveToNext());
                        ContactUtils.closeCursor(callCursor);
                        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " in (" + ContactUtils.joinList(callList) + " )  ", null);
                        context.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null, false);
                    }
                    return START_STICKY;
                }
            } else if (action.equals("com.mivaro.phonesecurity.firewall.action.PRIVACYMESSAGE")) {
                final int messageFlag = intent.getFlags();
                final String number = intent.getStringExtra("number");
                final String message = intent.getStringExtra("content");
                int simId = intent.getIntExtra("simid", -1);
                final long date = intent.getLongExtra("date", System.currentTimeMillis());
                if (messageFlag == PrivacyContactsService.privacyMessageFlag) {
                    SmsSentCallback callback = new SmsSentCallback(this, number, date, message, simId);
                    if (simId == 1 || simId == 0) {
                        PreferenceHelper.sendSmsWithSim(this.context, number, message, simId, callback);
                    } else {
                        PreferenceHelper.sendMultipartSms(this.context, number, message, callback);
                    }
                } else {
                    PrivacyContactEntry entry = new PrivacyContactEntry();
                    entry.setPhoneNumber(number);
                    entry.setTimestamp(date);
                    entry.setDisplayName(message);
                    entry.setStatus(simId);
                    entry.setSlot(1);
                    entry.setFlags(0);
                    entry.clearUnread();
                    ContactUtils.insertMessage(this.context, entry);
                    if (contactsStore == null) {
                        contactsStore = new ContactNotifier(getApplicationContext());
                    }
                    contactsStore.notifyNewMessage(ContactUtils.normalizeNumber(entry.getPhoneNumber()));
                }
                return START_STICKY;
            }
        }
        return START_STICKY;
    }

    protected final void startWorker(String mode) {
        new Thread(new BlockedSmsCleanupTask(this, mode)).start();
    }
}
