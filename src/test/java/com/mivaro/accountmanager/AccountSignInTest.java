package com.mivaro.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.assistantserver.ServicesHost;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.CryptoUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in as the login screen sends it: AccountRequestManager.login with the SNMTLogon URI. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    private ServicesHost host;
    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<JSONObject> answers = new ArrayList<JSONObject>();

    @Before
    public void setUp() throws Exception {
        host = new ServicesHost();
        host.accounts.put("shopper", "right");
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private void login(String user, String password) throws Exception {
        String clear = "logonPassword=" + password + "&client=Android&version=2.0&appType=phonesecurity&channel=appStore";
        URI uri = new URI(SystemUtils.SERVLET_URL + "SNMTLogon?storeId=10052&logonId=" + user + "&data="
                + CryptoUtils.encode(CryptoUtils.encrypt(clear.getBytes(), "SNMTLogon", CryptoUtils.KEY)));
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        int answered = answers.size() + codes.size();
        new AccountRequestManager(host.app, true).login((json, type) -> answers.add(json), uri, handler);
        host.await(() -> answers.size() + codes.size() > answered);
        host.pump();
    }

    @Test
    public void unreachableServerIsReportedAsNoNetwork() throws Exception {
        host.server.stop();
        login("shopper", "right");
        assertEquals(Integer.valueOf(4194305), codes.get(0));
        assertTrue(answers.isEmpty());
    }
}
