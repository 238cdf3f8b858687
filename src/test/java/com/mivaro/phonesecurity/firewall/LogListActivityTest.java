package com.mivaro.phonesecurity.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;

import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class LogListActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private LogListActivity openLogOf(String number) {
        FirewallUtils.insertLog(context, number, "first", 0, 0, null, 0, 2);
        FirewallUtils.insertLog(context, number, "second", 0, 0, null, 0, 2);
        Cursor thread = resolver.query(LogThreadContract.LOGTHREADS_URI, new String[] {"phone_number"}, null, null, null);
        thread.moveToFirst();
        Intent intent = new Intent(context, LogListActivity.class);
        intent.putExtra("extra_number", thread.getString(0));
        intent.putExtra("extra_log_type", 2);
        thread.close();
        return Robolectric.buildActivity(LogListActivity.class, intent).setup().get();
    }

    private int logs() {
        Cursor c = resolver.query(LogListContract.LOGLIST_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void oneEntryIsDeletedAndAnotherRestoredToTheInbox() {
        LogListActivity activity = openLogOf("13800000001");
        assertEquals(2, activity.listView.getCount());
        LogListActivity.showItemActionDialog(activity, 0, false);
        FireWallTabTest.confirm();
        assertEquals(1, logs());
        Cursor left = resolver.query(LogListContract.LOGLIST_URI, new String[] {"log_data"}, null, null, null);
        left.moveToFirst();
        String kept = left.getString(0);
        left.close();
        LogListActivity.showItemActionDialog(activity, 0, true);
        FireWallTabTest.confirm();
        assertEquals(0, logs());
        String body = null;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(resolver).getInsertStatements()) {
            if (insert.getUri().toString().startsWith(Telephony.Sms.CONTENT_URI.toString())) {
                body = insert.getContentValues().getAsString(Telephony.Sms.BODY);
            }
        }
        assertEquals(kept, body);
    }

    @Test
    public void longPressMenuPutsTheNumberOnTheBlackList() {
        LogListActivity activity = openLogOf("13800000002");
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, 0, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        FireWallTabTest.confirm();
        assertTrue(FirewallUtils.hasBlockEntry(resolver, "13800000002", "black", false));
    }
}
