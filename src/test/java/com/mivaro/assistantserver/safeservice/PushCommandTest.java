package com.mivaro.assistantserver.safeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import com.mivaro.assistantserver.ServicesHost;
import com.mivaro.assistantserver.b.LogonCrypto;
import com.mivaro.assistantserver.provider.SettingColumns;
import com.mivaro.standin.safecloud.SafeCloudStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushCommandTest {
    private static final String RESULT = "com.mivaro.phonesecurity.safe.action.RESULT";
    private ServicesHost host;

    @Before
    public void setUp() throws Exception {
        host = new ServicesHost();
        host.bound("owner");
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** Hands a command to the service as PushReceiver does. */
    private void command(String json) {
        Intent intent = new Intent("com.mivaro.assistantserver.AssistantService");
        intent.putExtra("message", json);
        host.assistantService().onStartCommand(intent, 0, 1);
    }

    private Intent startedActivity() throws Exception {
        Intent[] started = new Intent[1];
        host.await(() -> (started[0] = shadowOf(host.app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void ringCommandPushedByTheServerRingsAndIsReportedToTheSafeCloud() throws Exception {
        host.assistantService();
        host.pushService().onStartCommand(new Intent("com.mivaro.cloud.push.pushservice.action.START"), 0, 1);
        host.await(() -> host.push.isConnected(ServicesHost.IMEI));
        host.push.push(ServicesHost.IMEI, "safe", "com.mivaro.assistantserver",
                "{\"opInf\":\"7\",\"opId\":\"101\",\"appIden\":\"web\"}");

        SafeCloudStandIn.Request report = host.request("uploadDeviceWarning");
        assertEquals("101", report.body.getString("operateId"));
        assertEquals("web", report.body.getString("appIden"));
        assertEquals(LogonCrypto.encryptPassword(ServicesHost.IMEI, "<device-id-key>"), report.body.getString("deviceId"));
        assertEquals(AlarmPlayerActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void locateCommandReportsTheFixWithTheBatteryLevel() throws Exception {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(32.5);
        fix.setLongitude(118.25);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        command("{\"opInf\":\"5\",\"opId\":\"102\"}");
        JSONObject report = host.request("uploadDeviceLocating").body;
        assertEquals("32.5", report.getString("lat"));
        assertEquals("118.25", report.getString("lon"));
        assertEquals("102", report.getString("operateId"));
        assertEquals("40", report.getString("coulometry"));
    }

    @Test
    public void lockCommandLocksWithTheServersMessageAndReportsTheLock() throws Exception {
        command("{\"opInf\":\"6\",\"opId\":\"103\",\"data\":{\"msg\":\"please call\",\"lPwd\":\"x\"}}");
        Intent lock = startedActivity();
        assertEquals("com.mivaro.phonesecurity.findPhone.FindPhoneLockphone", lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("command_type", 0));
        assertEquals("please call", lock.getStringExtra("lock_msg"));
        assertEquals("1", host.setting("lock_state"));
        JSONObject report = host.request("uploadDeviceLostInfo").body;
        assertEquals("Y", report.getString("lock"));
        assertEquals("103", report.getString("operateId"));
    }

    @Test
    public void wipeCommandIsReportedBeforeTheWipe() throws Exception {
        command("{\"opInf\":\"8\",\"opId\":\"104\"}");
        assertEquals("104", host.request("uploadDeviceReset").body.getString("operateId"));
        host.await(() -> !host.broadcasts("android.intent.action.MASTER_CLEAR").isEmpty());
    }

    @Test
    public void clearLostCommandUnlocksAndConfirmsTheClearing() throws Exception {
        command("{\"opInf\":\"14\",\"opId\":\"105\"}");
        JSONObject report = host.request("clearLoseDataDone").body;
        assertEquals("Y", report.getString("optDone"));
        assertEquals("105", report.getString("operateId"));
        Intent result = host.broadcasts(RESULT).get(0);
        assertEquals("needRefresh", result.getStringExtra("cmd"));
        assertTrue(result.getBooleanExtra("UnlockByPush", false));
        host.await(() -> "0".equals(host.setting("upload_clearlock")));
    }

    @Test
    public void unbindCommandForgetsTheAccountAndAcknowledges() throws Exception {
        command("{\"opInf\":\"15\",\"opId\":\"106\"}");
        assertEquals("Y", host.request("uploadDeviceLocating").body.getString("optDone"));
        assertEquals("", host.setting("account"));
        assertEquals("true", host.setting("data_dirty"));
        assertEquals("N", host.broadcasts(RESULT).get(0).getStringExtra("isBind"));
    }

    @Test
    public void repeatedCommandIdIsCarriedOutOnce() throws Exception {
        command("{\"opInf\":\"7\",\"opId\":\"107\"}");
        host.request("uploadDeviceWarning");
        command("{\"opInf\":\"7\",\"opId\":\"107\"}");
        host.pump();
        assertNull(host.cloud.nextRequest(300));
        assertNotNull(shadowOf(host.app).getNextStartedActivity());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void commandBeforeTheFirstQueryWaitsForTheBindingFromTheServer() throws Exception {
        host.app.getContentResolver().delete(SettingColumns.contentUri, null, null);
        host.cloud.bind(LogonCrypto.encryptPassword(ServicesHost.IMEI, "<device-id-key>"),
                new JSONObject().put("uid", "owner").put("safeNum", "139").put("safePwdPBE", "p"));
        command("{\"opInf\":\"7\",\"opId\":\"108\"}");
        assertEquals("108", host.request("uploadDeviceWarning").body.getString("operateId"));
        assertEquals("owner", host.setting("account"));
        assertEquals("139", host.setting("unm"));
    }

    @Test
    public void commandIsDroppedWhileProtectionIsOff() throws Exception {
        SafeSettingsDao.putSetting(host.app.getContentResolver(), "start_protect", "false");
        command("{\"opInf\":\"7\",\"opId\":\"109\"}");
        host.pump();
        assertNull(host.cloud.nextRequest(300));
    }
}
