package com.mivaro.phonesecurity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.action.LocationCallback;
import com.mivaro.phonesecurity.safe.action.LocationReporter;
import com.mivaro.phonesecurity.safe.activity.SNNormalLockphone;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ServerRequestTask;
import com.mivaro.phonesecurity.tools.SimCardTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SNRegisterBroadcastReceiverService extends Service implements LocationCallback {

    Context context;
    private boolean changeSimCard = false;
    String sendNumber;
    int sendSimId = -1;

    private void sendSmsWithSim(String number, String message, int simId) {
        PreferenceHelper.sendSmsWithSim(getApplicationContext(), number, message, simId, new SendRetryCallback(this, number, message, simId));
    }

    private void sendSms(String phoneNumber, final String message, boolean switchSim) {
        if (!SimCardManager.detectSimMode(this.context)) {
            PreferenceHelper.sendSms(getApplicationContext(), phoneNumber, message);
        } else if (switchSim) {
            int defaultSim = SimCardManager.getDefaultSim(this.context);
            sendSimId = SimCardTool.pickSimSlot(this.context, defaultSim);
            DelayedSendThread sendThread = new DelayedSendThread(this, phoneNumber, message);
            sendThread.start();
        } else {
            int simId = PreferenceHelper.getIntPreference(getApplicationContext(), "send_sim_id");
            sendSmsWithSim(phoneNumber, message, simId);
        }
    }

    /**
     * Is server number.
     *
     * @param phoneNumber
     * @return Boolean value
     */
    static boolean isServerNumber(String phoneNumber) {
        if (phoneNumber != null)
            if (phoneNumber.equals("1069000000000000001")
                    || phoneNumber.equals("1069000000000002")
                    || phoneNumber.equals("106900000000000003"))
                return true;
        return false;
    }

    @Override
    public void onLocationMessage(String message, boolean closeData) {
        int sendSimIdPref = PreferenceHelper.getIntPreference(this.context, "send_sim_id");
        if (-1 != sendSimIdPref) {
            PreferenceHelper.sendSmsWithSim(this.context, sendNumber, message, sendSimIdPref,
                    null);
        } else {
            PreferenceHelper.sendSms(this.context, sendNumber, message);
        }
        if (closeData) {
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                Class<?> c = Class.forName(cm.getClass().getName());
                Field f = c.getDeclaredField("mService");
                f.setAccessible(true);
                Object mConnectivityService = f.get(cm);
                c = Class.forName(mConnectivityService.getClass().getName());
                Method m = c.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(mConnectivityService, false); // 将GPRS关闭
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        /**
         * Information retrieve from bundle.
         */
        context = this.getApplicationContext();
        if (intent != null) {
            int flag = intent.getIntExtra("command_type", -1);
            SystemUtils.logDebug("SNRegisterBroadcastReceiverService  flag = " + flag);
            changeSimCard = intent.getBooleanExtra("changSIMCardFlag", false);
            sendNumber = intent.getStringExtra("send_number");
            String message = intent.getStringExtra("send_message");
            Long safeTimestamp = null;
            int safeStatus = -1;
            int cmdType = Integer.valueOf(intent.getIntExtra("cmdType", 0)).intValue();
            if (sendNumber == null) {
                sendNumber = PreferenceHelper.getStringPreference(this.context, "send_number");
            }
            if (sendNumber == null) {
                SystemUtils.logDebug("SNRegisterBroadcastReceiverService  last_send_number is null");
            } else {
                if (isServerNumber(sendNumber)) {
                    safeStatus = intent.getIntExtra("status", -1);
                    safeTimestamp = intent.getLongExtra("id", -1);
                    cmdType = Integer.valueOf(intent.getIntExtra("cmdType", 0));
                }

                /**
                 * Server Call if message is not null.
                 */
                if (!TextUtils.isEmpty(message)) {
                    if (isServerNumber(sendNumber)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", safeTimestamp);
                            jsonObject.put("status", safeStatus);
                            jsonObject.put("message", message);
                            jsonObject.put("cmdType", cmdType);
                            if (flag == 64) {
                                String psw = null;
                                if (safeStatus == 1) {
                                    String storedPsw = PreferenceHelper.getStringPreference(
                                            this.context, "password");
                                    psw = ValidationUtils.decryptPassword(storedPsw);
                                }
                                jsonObject.put("password", psw);
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                        SystemUtils.logDebug("SNRegisterBroadcastReceiverService  create new C_to_S");
                        new ServerRequestTask(this.context, jsonObject).execute();
                    } else {

                        // 是这里在发短信
                        if (flag == 64) {
                            String phoneNumber = PreferenceHelper.getStringPreference(this.context,
                                    "savenumber");
                            sendSms(phoneNumber, message, changeSimCard);
                        } else {
                            sendSms(sendNumber, message, changeSimCard);
                        }
                    }
                }
                switch (flag) {
                    case 8:
                        SystemUtils.logDebug("SNRegisterBroadcastReceiverService " + " start location");
                        LocationReporter reporter = new LocationReporter(this.context);
                        reporter.startLocation(this, cmdType, safeTimestamp);
                        reporter.startLocating();
                        break;
                    case 16: // that means delete data
                        Intent startSelfActivityIntent = new Intent(this.context,
                                SNNormalLockphone.class);
                        startSelfActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startSelfActivityIntent.putExtra("send_number", sendNumber);
                        startSelfActivityIntent.putExtra("command_type", 1);
                        startSelfActivityIntent.putExtra("lock_from", 3);
                        context.startActivity(startSelfActivityIntent);

                        if (isServerNumber(sendNumber)) {
                            String replyMessage = this.context.getResources().getString(
                                    R.string.respon_server_delete_success);
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("status", 1);
                                jb.put("id", safeTimestamp);
                                jb.put("message", replyMessage);
                                jb.put("cmdType", cmdType);
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                            new ServerRequestTask(this.context, jb).execute();
                        }
                        new DeleteResultTask(this,
                                getApplicationContext()).execute();
                        break;
                }
            }
        }
    }
}
