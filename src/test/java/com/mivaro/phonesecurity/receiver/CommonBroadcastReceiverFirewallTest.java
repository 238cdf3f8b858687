package com.mivaro.phonesecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivaro.phonesecurity.firewall.FireWallTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonBroadcastReceiverFirewallTest {

    @Test
    public void startFirewallOpensTheFirewallOnTheAskedLog() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent("com.mivaro.phonesecurity.start.firewall");
        start.putExtra("log_type", "firewall.sms_log");
        new CommonBroadcastReceiver().onReceive(app, start);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FireWallTab.class.getName(), opened.getComponent().getClassName());
        assertEquals("firewall.sms_log", opened.getStringExtra("log_type"));
    }
}
