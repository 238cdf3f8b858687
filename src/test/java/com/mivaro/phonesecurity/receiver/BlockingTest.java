package com.mivaro.phonesecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.firewall.KeywordListContract;
import com.mivaro.phonesecurity.firewall.LogListContract;
import com.mivaro.phonesecurity.firewall.NameSettingContract;
import com.mivaro.phonesecurity.firewall.PickersTest;
import com.mivaro.phonesecurity.firewall.wappush.PushMessageAnalyzerTest;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class BlockingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records whether an SMS broadcast got past the firewall to a normal-priority receiver. */
    private final BroadcastReceiver inbox = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            delivered = intent;
        }
    };
    private Intent delivered;

    @Before
    public void blackListAndBlocking() {
        ContentValues black = new ContentValues();
        black.put("block_type", "blacklist");
        black.put("phone_number_key", "13800000001");
        app.getContentResolver().insert(NameSettingContract.NAMELIST_URI, black);
        BlockSettingsReader.putSetting(app.getContentResolver(), "inblock_call_on", "true");
        BlockSettingsReader.putSetting(app.getContentResolver(), "inblock_sms_on", "true");
        app.registerReceiver(inbox, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        try {
            app.registerReceiver(inbox, new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED", "application/vnd.wap.sic"));
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopFirewall() {
        // the receivers keep their rules in static fields; the service's stop broadcasts clear them
        app.sendBroadcast(new Intent("com.mivaro.phonesecurity.firewall.callblock_stop"));
        app.sendBroadcast(new Intent("com.mivaro.phonesecurity.firewall.smsblock_stop"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every service start the app asked for, in the service the manifest gives its action. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void startFirewall() throws Exception {
        app.startService(new Intent("com.mivaro.phonesecurity.firewall.action.START"));
        runStartedServices();
    }

    private int logs(String selection) {
        Cursor c = app.getContentResolver().query(LogListContract.LOGLIST_URI, null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** A GSM SMS-DELIVER PDU with a 7-bit body. */
    static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.writeBytes(new byte[] {0, 0, 0x52, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00});
        pdu.write(body.length());
        int bits = 0;
        int acc = 0;
        for (char c : body.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc & 0xff);
        }
        return pdu.toByteArray();
    }

    private void receiveSms(String from, String body) throws Exception {
        delivered = null;
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu(from, body)});
        app.sendOrderedBroadcast(sms, null);
        runStartedServices();
    }

    private void ringFromBlackListedNumber() throws Exception {
        startFirewall();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        Intent ringing = new Intent("android.intent.action.PHONE_STATE");
        ringing.putExtra("incoming_number", "13800000001");
        app.sendBroadcast(ringing);
        runStartedServices();
    }

    @Test
    public void ringingCallFromBlackListedNumberIsEndedLoggedAndLeftOutOfTheCallLog() throws Exception {
        PickersTest.OneRowProvider.ROW.clear();
        PickersTest.OneRowProvider.ROW.put("_id", 5L);
        PickersTest.OneRowProvider.ROW.put("date", System.currentTimeMillis());
        Robolectric.buildContentProvider(PickersTest.OneRowProvider.class).create("call_log");
        ringFromBlackListedNumber();
        assertEquals(1, logs("log_type = 1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CallLog.Calls.CONTENT_URI, shadowOf(app.getContentResolver()).getDeletedUris().get(0));
    }

    @Test
    public void aPhoneOnVibrateStaysOnVibrateAfterABlackListedCallIsEnded() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ringFromBlackListedNumber();
        assertEquals(1, logs("log_type = 1"));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void smsFromBlackListedNumberIsKeptOutLoggedAndCounted() throws Exception {
        startFirewall();
        receiveSms("13800000001", "buy now");
        assertNull(delivered);
        assertEquals(1, logs("log_type = 2 and log_data = 'buy now'"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("1 SMS"));
    }

    @Test
    public void whiteListModeLetsOnlyListedNumbersThrough() throws Exception {
        BlockSettingsReader.putSetting(app.getContentResolver(), "in_block_sms_list", "in_sms_whitelist");
        ContentValues white = new ContentValues();
        white.put("block_type", "whitelist");
        white.put("phone_number_key", "13800000002");
        app.getContentResolver().insert(NameSettingContract.NAMELIST_URI, white);
        startFirewall();
        receiveSms("13800000002", "hello");
        assertNotNull(delivered);
        receiveSms("13900000000", "hello");
        assertNull(delivered);
        assertEquals(1, logs("log_type = 2"));
    }

    @Test
    public void keywordBlocksAStrangersSms() throws Exception {
        ContentValues keyword = new ContentValues();
        keyword.put("string", "lottery");
        app.getContentResolver().insert(KeywordListContract.KEYWORDLIST_URI, keyword);
        startFirewall();
        receiveSms("13900000000", "you won the lottery");
        assertNull(delivered);
        assertEquals(1, logs("block_type = -1"));
    }

    @Test
    public void wapPushFromBlackListedSenderIsKeptOutWithItsPdu() throws Exception {
        startFirewall();
        // Robolectric gives manifest receivers their actions only, so the manifest's typed WAP
        // filter is registered the same way here.
        IntentFilter wap = new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED", "application/vnd.wap.sic");
        wap.setPriority(1000);
        app.registerReceiver(new SmsReceiver(), wap);
        Intent push = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
        push.setType("application/vnd.wap.sic");
        push.putExtra("data", PushMessageAnalyzerTest.SI);
        push.putExtra("address", "13800000001");
        app.sendOrderedBroadcast(push, null);
        runStartedServices();
        assertNull(delivered);
        assertEquals(1, logs("msg_type = 1 and pdu_id >= 0"));
    }
}
