package com.mivaro.phonesecurity.firewall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mivaro.phonesecurity.EntryActivity;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class FirewallCardTest {

    @Test
    public void firewallCardOnTheMainPageOpensTheFirewall() {
        // no network, so the update check at start has no server to ask
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EntryActivity main = Robolectric.buildActivity(EntryActivity.class).setup().get();
        main.findViewById(R.id.firewall).performClick();
        assertEquals(FireWallTab.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
