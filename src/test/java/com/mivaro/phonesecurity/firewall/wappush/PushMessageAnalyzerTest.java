package com.mivaro.phonesecurity.firewall.wappush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageAnalyzerTest {

    static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof String) {
                out.writeBytes(((String) part).getBytes(StandardCharsets.UTF_8));
                out.write(0);
            } else {
                out.write((Integer) part);
            }
        }
        return out.toByteArray();
    }

    /** SI 1.0, UTF-8: si > indication href="http://" "example" ".com/" "offer", text */
    public static final byte[] SI = bytes(0x02, 0x05, 0x6A, 0x00, 0x45, 0xC6, 0x0C, 0x03, "example", 0x85, 0x03, "offer",
            0x11, 0x03, "id1", 0x01, 0x03, "Win a prize", 0x01, 0x01);

    /** m-notification-ind from +8613800000009, subject Hello */
    static final byte[] MMS = bytes(0x8C, 0x82, 0x98, "T1", 0x8D, 0x92, 0x89, 16, 0x80, "+8613800000009",
            0x96, "Hello", 0x8A, 0x80, 0x8E, 0x01, 0x10, 0x88, 0x05, 0x81, 0x03, 0x01, 0x51, 0x80,
            0x83, "http://mms.example/x");

    private static Intent push(String type, byte[] data) {
        Intent intent = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
        intent.setType(type);
        intent.putExtra("data", data);
        return intent;
    }

    @Test
    public void serviceIndicationGivesTextLinkAndSender() throws Exception {
        SiPushParser si = new SiPushParser(SI);
        assertEquals("http://example.com/offer", si.getUrl());
        assertEquals("Win a prize", si.getText());
        assertEquals("id1", si.getSi());

        Intent intent = push("application/vnd.wap.sic", SI);
        intent.putExtra("address", "10658");
        PushMessage message = PushMessageAnalyzer.parseMessage(RuntimeEnvironment.getApplication(), intent);
        assertEquals("10658", message.getSender());
        assertEquals("Win a prize http://example.com/offer", message.getContent());
        assertEquals(1, message.msgType);
    }

    @Test
    public void mmsNotificationGivesSenderSubjectAndLocation() {
        PushMessage message = PushMessageAnalyzer.parseMessage(RuntimeEnvironment.getApplication(),
                push("application/vnd.wap.mms-message", MMS));
        assertEquals("+8613800000009", message.getSender());
        assertEquals("Hello http://mms.example/x", message.getContent());
        assertEquals(4, message.msgType);
    }

    @Test
    public void brokenPushesGiveNoMessage() {
        assertNull(PushMessageAnalyzer.parseMessage(RuntimeEnvironment.getApplication(),
                push("application/vnd.wap.sic", new byte[] {0x02, 0x05})));
        assertNull(PushMessageAnalyzer.parseMessage(RuntimeEnvironment.getApplication(),
                push("application/vnd.wap.mms-message", new byte[] {(byte) 0x8C, (byte) 0x80})));
    }
}
