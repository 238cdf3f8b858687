package com.mivaro.assistantserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivaro.assistantserver.b.LogonCrypto;
import com.mivaro.assistantserver.safeservice.SafeSettingsDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The finder screens' calls through AssistantServiceClient and the answers they get back. */
@RunWith(RobolectricTestRunner.class)
public class SafeServiceApiTest {
    private static final String DEVICE = LogonCrypto.encryptPassword(ServicesHost.IMEI, "<device-id-key>");
    private ServicesHost host;
    private AssistantServiceClient client;
    private final List<Intent> results = new ArrayList<Intent>();
    private boolean connected;

    @Before
    public void setUp() throws Exception {
        host = new ServicesHost();
        host.accounts.put("owner", "pw");
        host.bound("");
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, AssistantService.class),
                host.assistantService().onBind(new Intent("com.mivaro.assistantserver.AssistantService")));
        // registered like the finder screens register theirs: without a broadcast permission
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("com.mivaro.phonesecurity.safe.action.RESULT"));
        client = new AssistantServiceClient(host.app);
        client.setListener(new ConnectionListener() {
            public void onConnected() {
                connected = true;
            }

            public void onDisconnected() {
            }
        });
        client.bind();
        host.await(() -> connected);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private Intent answer() throws Exception {
        host.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    private void boundAtServer() throws Exception {
        host.bound("owner");
        host.cloud.bind(DEVICE, new JSONObject().put("uid", "owner"));
    }

    @Test
    public void bindingTheAccountStartsProtectionAndAWrongPasswordIsRefused() throws Exception {
        assertTrue(client.submitAccountInfo("owner", "bad", "", "139", "enc"));
        Intent refused = answer();
        assertEquals("bindAndSyncSafeCmd", refused.getStringExtra("cmd"));
        assertEquals(1, refused.getIntExtra("apiResult", -1));
        assertNull(host.cloud.deviceOf(DEVICE));

        assertTrue(client.submitAccountInfo("owner", "pw", "", "139", "enc"));
        assertFalse("one request at a time", client.login("owner", "pw"));
        Intent bound = answer();
        assertEquals(0, bound.getIntExtra("apiResult", -1));
        assertEquals("owner", bound.getStringExtra("bindAccount"));
        assertEquals("owner", host.cloud.deviceOf(DEVICE).getString("uid"));
        assertEquals("true", host.setting("start_protect"));
        assertEquals("139", host.setting("unm"));
    }

    @Test
    public void lockScreenShowsTheServersMessageAndUnlocksOnlyWithTheBoundAccount() throws Exception {
        boundAtServer();
        SafeSettingsDao.putSetting(host.app.getContentResolver(), "lock_msg", "please call");
        SafeSettingsDao.putSetting(host.app.getContentResolver(), "urgency_number", "13900000000");
        assertEquals("please call", client.getToken());
        assertEquals("13900000000", client.getInfo());

        client.login("owner", "wrong");
        assertEquals(1, answer().getIntExtra("apiResult", -1));
        client.login("owner", "pw");
        Intent unlocked = answer();
        assertEquals("checkUnlockAccount", unlocked.getStringExtra("cmd"));
        assertEquals(0, unlocked.getIntExtra("apiResult", -1));
    }

    @Test
    public void stoppingProtectionUnbindsAndClearsTheSettings() throws Exception {
        boundAtServer();
        client.stopProtect("owner", "pw", "");
        Intent answer = answer();
        assertEquals("opSafeAccountCmd", answer.getStringExtra("cmd"));
        assertEquals("", answer.getStringExtra("bindAccount"));
        assertNull(host.cloud.deviceOf(DEVICE));
        assertEquals("", host.setting("account"));
        assertEquals("false", host.setting("start_protect"));
    }

    @Test
    public void syncingSafeNumberAndPasswordStoresThemWhenTheServerTookThem() throws Exception {
        boundAtServer();
        client.uploadAccount("13700000000", "newpwd");
        assertEquals(0, answer().getIntExtra("apiResult", -1));
        assertEquals("13700000000", host.cloud.deviceOf(DEVICE).getString("safeNum"));
        assertEquals("13700000000", host.setting("unm"));
        assertEquals("newpwd", host.setting("wpd"));
    }
}
