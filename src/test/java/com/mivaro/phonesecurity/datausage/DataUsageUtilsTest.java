package com.mivaro.phonesecurity.datausage;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DataUsageUtilsTest {
    static final int MB = 1024 * 1024;
    private final TimeZone zone = TimeZone.getDefault();
    private Context context;

    /** The phone's mobile counters since boot. */
    static void counters(int rx, int tx) {
        ShadowTrafficStats.setMobileRxBytes(rx);
        ShadowTrafficStats.setMobileTxBytes(tx);
    }

    /** First run at the host clock's start, 1970-01-01 00:00 UTC (the first of a month), then 2 MB of traffic. */
    static Context firstRunAtMidnight() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Context context = RuntimeEnvironment.getApplication();
        counters(3 * MB, MB);
        DataUsageUtils.handleFirstRun(context);
        counters(5 * MB, MB);
        return context;
    }

    @Before
    public void setUp() {
        context = firstRunAtMidnight();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void usageRolledOverAtShutdownOutlivesTheCounterResetAtBoot() {
        assertEquals(2 * MB, DataUsageUtils.getMonthUsage(context));
        DataUsageUtils.rollOverUsage(context);
        counters(0, 0);
        assertEquals(2 * MB, DataUsageUtils.getMonthUsage(context));
        assertEquals(2 * MB, DataUsageUtils.getDayUsage(context));
        counters(MB, 0);
        assertEquals(3 * MB, DataUsageUtils.getMonthUsage(context));
    }

    @Test
    public void todaysUsageWithoutADayStartOutlivesTheShutdown() {
        ShadowSystemClock.advanceBy(Duration.ofDays(1).plusMinutes(1));
        assertEquals(6 * MB, DataUsageUtils.getDayUsage(context));
        DataUsageUtils.rollOverUsage(context);
        counters(0, 0);
        assertEquals(6 * MB, DataUsageUtils.getDayUsage(context));
        assertEquals(2 * MB, DataUsageUtils.getMonthUsage(context));
    }

    @Test
    public void rollOverWithOneCounterUnsupportedKeepsTheRecords() {
        counters(-1, MB);
        DataUsageUtils.rollOverUsage(context);
        counters(5 * MB, MB);
        assertEquals(2 * MB, DataUsageUtils.getMonthUsage(context));
    }

    @Test
    public void correctionWhileSwitchedOffIsTheFrozenValue() {
        DataUsageUtils.setDataUsageSwitch(context, false);
        DataUsageUtils.initMonthlyUsage(context, 7.5f);
        counters(9 * MB, MB);
        assertEquals((long) (7.5 * MB), DataUsageUtils.getMonthUsage(context));
    }

    @Test
    public void dailyAlarmStartsTheNewDayThroughTheReceiver() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        ShadowSystemClock.advanceBy(Duration.ofDays(1).plusMinutes(1));
        assertEquals(6 * MB, DataUsageUtils.getDayUsage(context));
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, DataUsageUtils.getDayUsage(context));
        assertEquals(2 * MB, DataUsageUtils.getMonthUsage(context));
    }
}
