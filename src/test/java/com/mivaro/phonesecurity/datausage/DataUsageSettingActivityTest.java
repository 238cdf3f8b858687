package com.mivaro.phonesecurity.datausage;

import static com.mivaro.phonesecurity.datausage.DataUsageUtilsTest.MB;
import static com.mivaro.phonesecurity.datausage.DataUsageUtilsTest.counters;
import static com.mivaro.phonesecurity.datausage.DataUsageUtilsTest.firstRunAtMidnight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.mivaro.phonesecurity.R;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DataUsageSettingActivityTest {
    private final TimeZone zone = TimeZone.getDefault();
    private Context context;
    private DataUsageSettingActivity activity;

    @Before
    public void openAfterFirstRun() {
        context = firstRunAtMidnight();
        activity = Robolectric.buildActivity(DataUsageSettingActivity.class).setup().get();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private AlertDialog open(String key) {
        activity.onPreferenceTreeClick(activity.getPreferenceScreen(), activity.findPreference(key));
        return (AlertDialog) ("set_month_data".equals(key) ? activity.monthDataDialog
                : "manual_check".equals(key) ? activity.manualCheckDialog : activity.clearOffDialog);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void monthLimitSetAndUsageCorrectedThenRolledOverAtTheDateChange() {
        AlertDialog limit = open("set_month_data");
        activity.monthDataEdit.setText("100");
        press(limit, AlertDialog.BUTTON_POSITIVE);
        AlertDialog correction = open("manual_check");
        activity.manualCheckEdit.setText("10");
        press(correction, AlertDialog.BUTTON_POSITIVE);
        assertEquals("100MB", text(R.id.traffic_total));
        assertEquals("10.00MB", text(R.id.month_used));
        assertEquals("90.00\nMB", text(R.id.remain_numeric));

        // midnight of February 1st
        ShadowSystemClock.advanceBy(Duration.ofDays(31));
        context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(0, DataUsageUtils.getMonthUsage(context));
        assertEquals(100, DataUsageUtils.getMonthData(context));
    }

    @Test
    public void switchingOffAsksFirstThenFreezesTheUsage() {
        activity.trafficSwitch.callChangeListener(false);
        AlertDialog warning = (AlertDialog) activity.warningDialog;
        press(warning, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(DataUsageUtils.isDataUsageEnabled(context));
        activity.trafficSwitch.callChangeListener(false);
        press(warning, AlertDialog.BUTTON_POSITIVE);
        assertFalse(DataUsageUtils.isDataUsageEnabled(context));
        assertEquals(activity.getString(R.string.data_usage_turn_on), activity.trafficSwitch.getTitle().toString());
        counters(9 * MB, MB);
        assertEquals(2 * MB, DataUsageUtils.getMonthUsage(context));
    }

    @Test
    public void resetClearsThePlanAndTheCorrection() {
        DataUsageUtils.setMonthData(context, 100);
        DataUsageUtils.initMonthlyUsage(context, 10);
        press(open("traffic_clear_off"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(-1, DataUsageUtils.getMonthData(context));
        assertEquals(0, DataUsageUtils.getMonthUsage(context));
        assertEquals(activity.getString(R.string.traffic_unset), text(R.id.remain_numeric));
    }
}
