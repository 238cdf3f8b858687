package com.mivaro.phonesecurity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.android.mms.SmsServiceInterface;
import com.mivaro.phonesecurity.callback.SmsCallback;
import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.firewall.NameSettingContract;
import com.mivaro.phonesecurity.firewall.SmsFirewall;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.receiver.SmsReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class SmsCallbackServiceTest {

    /** The messaging app's service, as the ROM would hand it over in-process. */
    static class MessagingService extends Binder implements SmsServiceInterface {
        SmsCallback callback;

        MessagingService() {
            attachInterface(this, SmsServiceInterface.class.getName());
        }

        public void registerCallback(SmsCallback callback) {
            this.callback = callback;
        }

        public void unregisterCallback(SmsCallback callback) {
            this.callback = null;
        }

        public IBinder asBinder() {
            return this;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private SmsCallback connect() {
        MessagingService messaging = new MessagingService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(SmsServiceInterface.class.getName()),
                new ComponentName("com.android.mms", "SmsService"), messaging);
        Robolectric.buildService(SmsCallbackService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        return messaging.callback;
    }

    @After
    public void stopSmsRules() {
        SmsReceiver.smsBlockManager = null;
    }

    @Test
    public void messagesFromTheMessagingAppAreJudgedWithTheirSimAndType() throws Exception {
        ContentValues black = new ContentValues();
        black.put("block_type", "blacklist");
        black.put("phone_number_key", "13800000001");
        app.getContentResolver().insert(NameSettingContract.NAMELIST_URI, black);
        BlockSettingsReader.putSetting(app.getContentResolver(), "inblock_sms_on", "true");
        SmsReceiver.smsBlockManager = new SmsFirewall();
        SmsReceiver.smsBlockManager.loadSettings(app);

        assertTrue(connect().onSms("13800000001", "buy now", null, 0, 1, false, false));
        Intent blocked = shadowOf(app).getNextStartedService();
        assertEquals("com.mivaro.phonesecurity.firewall.action.SMSBLOCK", blocked.getAction());
        assertEquals(1, blocked.getIntExtra("simid", -1));
        assertEquals(0, blocked.getIntExtra("msgtype", -1));
    }
}
