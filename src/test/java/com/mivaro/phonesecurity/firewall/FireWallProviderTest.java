package com.mivaro.phonesecurity.firewall;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireWallProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private int count(android.net.Uri uri, String selection) {
        Cursor c = resolver.query(uri, null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void logsOfOneNumberShareOneThreadThatFollowsDeletes() {
        FirewallUtils.insertLog(context, "13812345678", "first", 0, 0, null, 0, 2);
        FirewallUtils.insertLog(context, "13812345678", "second", 0, 0, null, 0, 2);
        Cursor thread = resolver.query(LogThreadContract.LOGTHREADS_URI, new String[] {"log_count", "lastlog_data"},
                null, null, null);
        assertEquals(1, thread.getCount());
        thread.moveToFirst();
        assertEquals(2, thread.getInt(0));
        thread.close();

        FirewallUtils.deleteLogRecords(resolver, "log_data = 'second'");
        thread = resolver.query(LogThreadContract.LOGTHREADS_URI, new String[] {"log_count", "lastlog_data"},
                null, null, null);
        thread.moveToFirst();
        assertEquals(1, thread.getInt(0));
        assertEquals("first", thread.getString(1));
        thread.close();

        FirewallUtils.deleteBlockRecords(resolver, "log_type = 2");
        assertEquals(0, count(LogListContract.LOGLIST_URI, null));
        assertEquals(0, count(LogThreadContract.LOGTHREADS_URI, null));
    }

    @Test
    public void mmsLogKeepsItsPduUntilTheLogGoes() {
        FirewallUtils.insertLog(context, "10086", "mms", 1, 4, new byte[] {1, 2, 3}, 0, 2);
        assertEquals(1, count(PushPduContract.PUSHPDU_URI, null));
        assertEquals(true, FirewallUtils.hasMmsLog(context, "mms", 1));
        FirewallUtils.deleteLogRecords(resolver, "msg_type = 4");
        assertEquals(0, count(PushPduContract.PUSHPDU_URI, null));
    }

    @Test
    public void settingsAreStoredOnceByNameWithDefaultsForMissingOnes() {
        assertEquals("in_call_blacklist", BlockSettingsReader.getSetting(resolver, "in_block_call_list"));
        BlockSettingsReader.putSetting(resolver, "inblock_call_on", "true");
        BlockSettingsReader.putSetting(resolver, "inblock_call_on", "false");
        assertEquals("false", BlockSettingsReader.getSetting(resolver, "inblock_call_on"));
        assertEquals(1, count(SettingContract.SETTINGLIST_URI, "name = 'inblock_call_on'"));

        assertEquals("vnd.android.cursor.item/vnd.suning.firewall.name",
                resolver.getType(android.content.ContentUris.withAppendedId(NameSettingContract.NAMELIST_URI, 1)));
    }
}
