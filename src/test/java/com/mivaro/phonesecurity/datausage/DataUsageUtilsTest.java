package com.mivaro.phonesecurity.datausage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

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

    @Before
    public void firstRunAtMidnight() {
        // the host clock starts at 1970-01-01 00:00, the first of a month
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        context = RuntimeEnvironment.getApplication();
        counters(3 * MB, MB);
        DataUsageUtils.handleFirstRun(context);
        counters(5 * MB, MB);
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
    public void rollOverWithOneCounterUnsupportedKeepsTheRecords() {
        counters(-1, MB);
        DataUsageUtils.rollOverUsage(context);
        counters(5 * MB, MB);
        assertEquals(2 * MB, DataUsageUtils.getMonthUsage(context));
    }

    @Test
    public void switchedOffUsageStaysAtItsValueWhileTrafficGoesOn() {
        DataUsageUtils.setDataUsageSwitch(context, false);
        counters(9 * MB, MB);
        assertEquals(2 * MB, DataUsageUtils.getMonthUsage(context));
        DataUsageUtils.initMonthlyUsage(context, 7.5f);
        assertEquals((long) (7.5 * MB), DataUsageUtils.getMonthUsage(context));
    }
}
