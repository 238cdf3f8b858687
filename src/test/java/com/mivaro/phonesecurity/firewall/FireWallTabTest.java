package com.mivaro.phonesecurity.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivaro.numberlocation.NumberLocationService;
import com.mivaro.numberlocation.NumberLocationStandIn;
import com.mivaro.phonesecurity.R;

import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class FireWallTabTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /** The host's number-location app, which the firewall's lists bind for each number's region. */
    public static void attachNumberLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.mivaro.numberlocation.INumberLocationService"),
                new ComponentName("com.mivaro.numberlocation", NumberLocationService.class.getName()),
                new NumberLocationStandIn());
    }

    static FireWallTab open(String logType) {
        attachNumberLocation();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FireWallTab.class);
        intent.putExtra("log_type", logType);
        return Robolectric.buildActivity(FireWallTab.class, intent).setup().get();
    }

    private int logs(int type) {
        Cursor c = resolver.query(LogListContract.LOGLIST_URI, null, "log_type = " + type, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTheTabTheLogTypeNamesAndShowsEachTab() {
        FireWallTab tab = open("firewall.call_log");
        assertTrue(tab.getFragmentManager().findFragmentByTag("call_log") instanceof SmsLogThreadsFragment);
        TabHost tabHost = (TabHost) tab.findViewById(android.R.id.tabhost);
        assertEquals("call_log", tabHost.getCurrentTabTag());
        tabHost.setCurrentTabByTag("blackwhitelist");
        assertTrue(tab.getFragmentManager().findFragmentByTag("blackwhitelist") instanceof BlackWhiteTabFragment);
        tabHost.setCurrentTabByTag("setting");
        assertTrue(tab.getFragmentManager().findFragmentByTag("setting") instanceof BlockSettingsReader);
    }

    @Test
    public void blackListShowsTheRegionOfEachNumber() throws Exception {
        BlackWhiteListTest.blackList("13800138000", "02155556666");
        FireWallTab tab = open("firewall.name");
        BlackWhiteTabFragment list = (BlackWhiteTabFragment) tab.getFragmentManager().findFragmentByTag("blackwhitelist");
        BlackWhiteListTest.waitForRows(list, 2);
        Set<String> regions = new HashSet<String>();
        for (int i = 0; i < list.listView.getCount(); i++) {
            View row = list.listView.getAdapter().getView(i, null, list.listView);
            regions.add(((TextView) row.findViewById(R.id.num_info)).getText().toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("Beijing", "Shanghai")), regions);
    }

    @Test
    public void blockedSmsThreadsAreDeletedAndBlockedCallsRestored() throws Exception {
        FirewallUtils.insertLog(context, "13800000001", "spam", 0, 0, null, 0, 2);
        FirewallUtils.insertLog(context, "13800000002", "more spam", 0, 0, null, 0, 2);
        FirewallUtils.insertLog(context, "13800000003", null, 0, -1, null, 0, 1);

        SmsLogThreadsFragment sms = (SmsLogThreadsFragment) open("firewall.sms_log").getFragmentManager()
                .findFragmentByTag("sms_log");
        assertEquals(2, sms.listView.getCount());
        sms.onOptionsItemSelected(new RoboMenuItem(com.mivaro.phonesecurity.R.id.action_select_all));
        sms.onOptionsItemSelected(new RoboMenuItem(com.mivaro.phonesecurity.R.id.action_delete));
        confirm();
        assertEquals(0, logs(2));

        SmsLogThreadsFragment calls = (SmsLogThreadsFragment) open("firewall.call_log").getFragmentManager()
                .findFragmentByTag("call_log");
        calls.onOptionsItemSelected(new RoboMenuItem(com.mivaro.phonesecurity.R.id.action_select_all));
        calls.onOptionsItemSelected(new RoboMenuItem(com.mivaro.phonesecurity.R.id.action_restore));
        confirm();
        for (int i = 0; i < 1000 && logs(1) > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, logs(1));
        String restored = null;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(resolver).getInsertStatements()) {
            if (CallLog.Calls.CONTENT_URI.equals(insert.getUri())) {
                restored = PhoneNumberUtils.stripSeparators(insert.getContentValues().getAsString(CallLog.Calls.NUMBER));
            }
        }
        assertEquals("13800000003", restored);
    }

    @Test
    public void smsThreadShowsTheCachedChineseNameOfItsSender() {
        FirewallUtils.insertLog(context, "13800000001", "hello", 0, 0, null, 0, 2);
        ContentValues name = new ContentValues();
        name.put("cached_name", "欧阳明月小朋友");
        resolver.update(LogThreadContract.LOGTHREADS_URI, name, "log_type = 2", null);

        SmsLogThreadsFragment sms = (SmsLogThreadsFragment) open("firewall.sms_log").getFragmentManager()
                .findFragmentByTag("sms_log");
        assertEquals(1, sms.listView.getCount());
        View row = sms.listView.getAdapter().getView(0, null, sms.listView);
        assertEquals("欧阳明月小朋友",
                ((TextView) row.findViewById(R.id.smslogthreadslist_phonenumber)).getText().toString());
    }
}
