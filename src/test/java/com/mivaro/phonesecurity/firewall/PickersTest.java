package com.mivaro.phonesecurity.firewall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.mivaro.phonesecurity.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class PickersTest {

    /**
     * A system provider with one row: each asked column is filled from the row by name; with no
     * projection the columns come in the row's order.
     */
    public static class OneRowProvider extends ContentProvider {
        public static final Map<String, Object> ROW = new LinkedHashMap<String, Object>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : ROW.keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = ROW.get(columns[i]);
            }
            cursor.addRow(values);
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static List<String> pick(Class<? extends ListActivity> picker, String authority, Object... row) throws Exception {
        OneRowProvider.ROW.clear();
        for (int i = 0; i < row.length; i += 2) {
            OneRowProvider.ROW.put((String) row[i], row[i + 1]);
        }
        Robolectric.buildContentProvider(OneRowProvider.class).create(authority);
        FireWallTabTest.attachNumberLocation();
        ActivityController<? extends ListActivity> controller = Robolectric.buildActivity(picker, new Intent(Intent.ACTION_PICK)).setup();
        ListActivity activity = controller.get();
        for (int i = 0; i < 1000 && activity.getListView().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View item = activity.getListView().getAdapter().getView(0, null, activity.getListView());
        // a first frame starts the pickers' background lookups
        item.getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the messages picker knows a conversation's number once its lookup thread has found it
        for (int i = 0; i < 1000 && activity instanceof SmsInboxListActivity
                && ((SmsInboxListActivity) activity).adapter.getInfo(5L).number == null; i++) {
            Thread.sleep(10);
        }
        activity.getListView().performItemClick(item, 0, activity.getListAdapter().getItemId(0));
        activity.findViewById(R.id.btn_bottom_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> numbers = shadowOf(activity).getResultIntent().getStringArrayListExtra("numbers");
        controller.destroy();
        return numbers;
    }

    @Test
    public void callLogPickerReturnsTheChosenNumber() throws Exception {
        assertEquals(Arrays.asList("13800000001"), pick(RecentCallsListActivity.class, "call_log",
                "_id", 7L, "number", "13800000001", "date", 1L, "duration", 0, "type", 1));
    }

    @Test
    public void contactsPickerReturnsTheChosenNumber() throws Exception {
        assertEquals(Arrays.asList("13800000002"), pick(ContactsListActivity.class, "com.android.contacts",
                "_id", 8L, "display_name", "Ann", "data1", "13800000002"));
    }

    @Test
    public void messagesPickerReturnsTheChosenNumber() throws Exception {
        assertEquals(Arrays.asList("13800000003"), pick(SmsInboxListActivity.class, "mms-sms",
                "address", "13800000003", "_id", 9L, "date", 1L, "message_count", 1, "recipient_ids", "5",
                "snippet", "hi", "snippet_cs", 0, "read", 1));
    }
}
