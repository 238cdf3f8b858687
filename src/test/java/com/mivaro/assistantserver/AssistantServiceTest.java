package com.mivaro.assistantserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.mivaro.assistantserver.provider.OpRecordColumns;
import com.mivaro.assistantserver.provider.WhiteImsiColumns;
import com.mivaro.assistantserver.safeservice.SafeServiceUtils;
import com.mivaro.assistantserver.safeservice.SafeSettingsDao;
import com.mivaro.standin.safecloud.SafeCloudStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AssistantServiceTest {
    private ServicesHost host;
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        host = new ServicesHost();
        host.bound("owner");
        telephony = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private IBinder named(String name) throws Exception {
        IBinder binder = host.assistantService().onBind(new Intent("com.mivaro.assistantserver.AssistantService"));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(name);
        binder.transact(1, data, reply, 0);
        return reply.readStrongBinder();
    }

    /** Starts the service with 460001 on the white list and that SIM in the phone. */
    private void startWithSim(int state, String imsi) {
        ContentValues values = new ContentValues();
        values.put("imsi", "460001");
        host.app.getContentResolver().insert(WhiteImsiColumns.contentUri, values);
        shadowOf(telephony).setSimState(state);
        shadowOf(telephony).setSubscriberId(imsi);
        host.assistantService();
    }

    private Intent lockScreen() throws Exception {
        Intent[] started = new Intent[1];
        host.await(() -> (started[0] = shadowOf(host.app).getNextStartedActivity()) != null);
        assertEquals("com.mivaro.phonesecurity.findPhone.FindPhoneLockphone", started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void lockedPhoneIsLockedAgainWhenTheServiceRestarts() throws Exception {
        SafeSettingsDao.putSetting(host.app.getContentResolver(), "lock_state", "1");
        host.assistantService();
        assertEquals(1, lockScreen().getIntExtra("command_type", 0));
    }

    @Test
    public void simStateUnknownAtStartIsCheckedWhenItChanges() throws Exception {
        startWithSim(TelephonyManager.SIM_STATE_UNKNOWN, null);
        host.pump();
        assertNull(shadowOf(host.app).getNextStartedActivity());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSubscriberId("460002");
        host.app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        assertEquals(2, lockScreen().getIntExtra("command_type", 0));
    }

    @Test
    public void autoStartEventIsRecorded() throws Exception {
        AutoStartManagerServiceStub.asInterface(named("autostart_manager_service"))
                .recordEvent("android.intent.action.BOOT_COMPLETED", "com.example.starter", 0);
        assertTrue(ShadowLog.getLogsForTag("ComponentController").get(0).msg.contains("com.example.starter"));
    }

    @Test
    public void wipingSettingsKeepsTheInitMarkAndEmptiesTheCommandLog() throws Exception {
        SafeServiceUtils.insertOperateLog(host.app, "5", "7");
        assertTrue(SafeServiceUtils.hasOperateRecord(host.app, "5"));
        SafeSettingsDao.clearSettingsAndOperateLogs(host.app.getContentResolver());
        assertFalse(SafeServiceUtils.hasOperateRecord(host.app, "5"));
        assertEquals("true", host.setting("has_inited"));
        assertEquals("", host.setting("account"));
        assertEquals(0, host.app.getContentResolver().query(OpRecordColumns.contentUri, null, null, null, null).getCount());
    }

    @Test
    public void networkReturningSendsThePendingReports() throws Exception {
        SafeSettingsDao.putSetting(host.app.getContentResolver(), "upload_clearlock", "1");
        SafeSettingsDao.putSetting(host.app.getContentResolver(), "upload_version", "1");
        host.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertEquals("", host.request("clearLoseDataDone").body.getString("operateId"));
        assertEquals("1.0", host.request("updateVersion").body.getString("version"));
        host.await(() -> "0".equals(host.setting("upload_clearlock")) && "0".equals(host.setting("upload_version")));
    }

    @Test
    public void lockScreenPicturesAreUploadedAndThenDeleted() throws Exception {
        File dir = new File(SafeServiceUtils.getFindBackDirPath());
        dir.mkdirs();
        File picture = new File(dir, "1.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] {1, 2, 3});
        out.close();
        host.assistantService().onStartCommand(
                new Intent("com.mivaro.phonesecurity.safe.action.UPLOAD_PICTURES"), 0, 1);
        SafeCloudStandIn.Request upload = host.request("uploadPic");
        assertEquals("1.jpg", upload.body.getString("fileName"));
        assertEquals("AQID", upload.body.getString("content"));
        host.await(() -> !picture.exists());
    }
}
