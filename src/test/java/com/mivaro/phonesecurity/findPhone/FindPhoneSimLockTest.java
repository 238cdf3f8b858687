package com.mivaro.phonesecurity.findPhone;

import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.LOCK_PASSWORD;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.app;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.idle;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.assistantserver.AssistantService;
import com.mivaro.assistantserver.safeservice.SimCardMonitor;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.safe.activity.DeferredCallStateShadow;
import com.mivaro.phonesecurity.tools.OverlayWindow;
import com.mivaro.standin.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SIM-change lock: the check at the service's start locks the phone for a SIM that is not in
 * the white list, and the unlocked phone opens the white list (rename, delete).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeferredCallStateShadow.class, ImplicitServiceIntents.class})
public class FindPhoneSimLockTest {
    private static final String KNOWN_SIM = "460001111111111";
    private static final String NEW_SIM = "460012222222222";
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        FindPhoneTestSupport.startCloud(server);
        FindPhoneTestSupport.guardOn();
        setting("monitor_sim", "true");
        FindPhoneTestSupport.assistantServiceBindable();
        ContentValues known = new ContentValues();
        known.put("imsi", KNOWN_SIM);
        known.put("phone_num", "");
        known.put("sp_name", "");
        app().getContentResolver().insert(SettingsDb.WHITE_IMSI_URI, known);
    }

    @After
    public void tearDown() throws Exception {
        FindPhoneTestSupport.settle();
        OverlayWindow.getInstance(app()).hide();
        server.stop();
    }

    /** The phone starts with this SIM: the assistant service checks it once per start. */
    private Intent bootWithSim(String imsi) {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSubscriberId(imsi);
        ReflectionHelpers.setStaticField(SimCardMonitor.class, "simCheckStopped", false);
        Robolectric.buildService(AssistantService.class).create();
        for (Intent started = shadowOf(app()).getNextStartedActivity(); started != null;
                started = shadowOf(app()).getNextStartedActivity()) {
            if (FindPhoneLockphone.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int rows(ListView list) {
        return list.getAdapter().getCount() - 1;
    }

    @Test
    public void aWhiteListedSimDoesNotLock() {
        assertNull(bootWithSim(KNOWN_SIM));
    }

    @Test
    public void anUnknownSimLocksAndTheUnlockedPhoneOpensTheWhiteList() {
        Intent lock = bootWithSim(NEW_SIM);
        assertEquals(2, lock.getIntExtra("command_type", 0));
        FindPhoneLockphone lockphone = Robolectric.buildActivity(FindPhoneLockphone.class, lock).setup().get();
        idle();
        View screen = lockphone.lockDialog.getRootView();
        ((EditText) screen.findViewById(R.id.password_input)).setText(LOCK_PASSWORD);
        screen.findViewById(R.id.exit).performClick();
        idle();
        assertTrue(lockphone.isFinishing());

        Intent next = shadowOf(lockphone).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("imsi_manage", false));
        FindPhoneSettingActivity settings = Robolectric.buildActivity(FindPhoneSettingActivity.class, next).setup().get();
        idle();
        SimCardSettingsFragment simList = (SimCardSettingsFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView list = simList.simListView;
        shadowOf(list).populateItems();
        assertEquals(2, rows(list));
        // The SIM in the phone comes first and cannot be deleted.
        assertEquals(NEW_SIM, text(list, 1, R.id.textNum));
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.delete).getVisibility());
        // A card with no name shows its carrier, read from the IMSI.
        assertEquals(app().getString(R.string.liantong), text(list, 1, R.id.textname));
        assertEquals(app().getString(R.string.yidong), text(list, 2, R.id.textname));

        shadowOf(list).performItemClick(1);
        simList.phoneNumberEdit.setText("Work");
        ((AlertDialog) simList.editDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(list).populateItems();
        assertEquals("Work", text(list, 1, R.id.textname));

        list.getChildAt(2).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Cursor left = app().getContentResolver().query(SettingsDb.WHITE_IMSI_URI, new String[] {"imsi"}, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals(NEW_SIM, left.getString(0));
        left.close();
    }
}
