package com.mivaro.cloud.push.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.assistantserver.ServicesHost;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {
    private static final String IMEI = ServicesHost.IMEI;
    private ServicesHost host;

    @Before
    public void setUp() throws Exception {
        host = new ServicesHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private void startUntilConnected() throws Exception {
        host.pushService().onStartCommand(new Intent("com.mivaro.cloud.push.pushservice.action.START"), 0, 1);
        host.await(() -> host.push.isConnected(IMEI));
    }

    /** The next frame of that type the node got from the device. */
    private JSONObject frame(String type) throws Exception {
        for (int i = 0; i < 500; i++) {
            JSONObject frame = host.push.nextFrame(20);
            if (frame == null) {
                host.pump();
            } else if (type.equals(frame.getString("T"))) {
                return frame;
            }
        }
        throw new AssertionError("no " + type + " frame");
    }

    private int messages(String body) {
        int count = 0;
        for (Intent intent : host.broadcasts("com.mivaro.cloud.push.pushservice.action.MESSAGE")) {
            count += body.equals(intent.getStringExtra("message")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startGetsNodeAndTokenThenPushedMessageReachesTheAppAndIsAcknowledged() throws Exception {
        startUntilConnected();
        JSONObject handshake = frame("HS");
        assertEquals(IMEI, handshake.getString("D"));
        assertEquals(540, handshake.getInt("HBI"));

        String id = host.push.push(IMEI, "safe", "com.mivaro.assistantserver", "{\"opInf\":\"7\"}");
        JSONObject ack = frame("PR");
        assertEquals(id, ack.getString("ID"));
        assertEquals("S", ack.getString("R"));
        host.await(() -> messages("{\"opInf\":\"7\"}") == 1);
    }

    @Test
    public void heartbeatKeepsTheLinkAndALostLinkIsReopened() throws Exception {
        startUntilConnected();
        host.push.push(IMEI, "safe", "com.mivaro.phonesecurity", "{}");
        frame("PR");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(540));
        frame("HB");

        host.push.disconnect(IMEI);
        frame("HS");
        host.await(() -> host.push.isConnected(IMEI));
    }

    @Test
    public void refusedTokenIsDroppedAndANewOneFetchedBeforeReconnecting() throws Exception {
        startUntilConnected();
        String firstToken = frame("HS").getString("TK");
        host.push.revokeTokens();
        host.push.disconnect(IMEI);
        assertEquals(firstToken, frame("HS").getString("TK"));
        assertNotEquals(firstToken, frame("HS").getString("TK"));
        host.await(() -> host.push.isConnected(IMEI));
    }

    @Test
    public void repeatedMessageIdIsAnsweredDuplicateAndNotDeliveredTwice() throws Exception {
        startUntilConnected();
        String message = "{\"T\":\"P\",\"APP\":\"safe\",\"ID\":\"77\",\"PKG\":\"com.mivaro.phonesecurity\","
                + "\"BD\":\"{\\\"opId\\\":\\\"1\\\"}\",\"PT\":\"M\"}";
        host.push.send(IMEI, message);
        assertEquals("S", frame("PR").getString("R"));
        host.push.send(IMEI, message);
        assertEquals("D", frame("PR").getString("R"));
        assertEquals(1, messages("{\"opId\":\"1\"}"));
    }

    @Test
    public void unreadableFrameClosesTheLinkAndItIsReopened() throws Exception {
        startUntilConnected();
        frame("HS");
        host.push.send(IMEI, "{\"T\":\"XX\"}");
        frame("HS");
        host.await(() -> host.push.isConnected(IMEI));
    }

    @Test
    public void registrationCallIsAnsweredToTheCallingApp() throws Exception {
        for (int i = 0; i < 2; i++) {
            Intent call = new Intent("com.mivaro.cloud.push.pushservice.action.CALL");
            call.putExtra("method", "method_register");
            call.putExtra("app", PendingIntent.getBroadcast(host.app, 0, new Intent("x"), 0));
            call.putExtra("app_id", "safe");
            host.pushService().onStartCommand(call, 0, 2);
        }
        String action = "com.mivaro.cloud.push.pushservice.action.RESULT";
        host.await(() -> host.broadcasts(action).size() == 2);
        List<Intent> results = host.broadcasts(action);
        int ok = results.get(0).getIntExtra("result_code", -1) == 0 ? 0 : 1;
        assertEquals(0, results.get(ok).getIntExtra("result_code", -1));
        assertEquals(30611, results.get(1 - ok).getIntExtra("result_code", -1));
        assertEquals(host.app.getPackageName(), results.get(ok).getPackage());
    }
}
