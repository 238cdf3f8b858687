package com.mivaro.phonesecurity.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;

import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class BlackWhiteListTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private int rows(String selection) {
        Cursor c = resolver.query(NameSettingContract.NAMELIST_URI, null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Puts the numbers on the black list, as the editor saves them. */
    static void blackList(String... numbers) {
        for (String number : numbers) {
            ContentValues entry = new ContentValues();
            entry.put("block_type", "blacklist");
            entry.put("phone_number_key", number);
            RuntimeEnvironment.getApplication().getContentResolver().insert(NameSettingContract.NAMELIST_URI, entry);
        }
    }

    static void waitForRows(BlackWhiteTabFragment list, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && list.listView.getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.listView.getCount());
    }

    private static void save(NameEditorActivity editor, String text, boolean pattern) {
        editor.nameInput.setText(text);
        ((CheckBox) editor.findViewById(R.id.pattern_check)).setChecked(pattern);
        editor.findViewById(R.id.btn_bottom_ok).performClick();
    }

    @Test
    public void entriesAreAddedEditedAndDeletedOnBothLists() throws Exception {
        FireWallTab tab = FireWallTabTest.open("firewall.name");
        BlackWhiteTabFragment list = (BlackWhiteTabFragment) tab.getFragmentManager().findFragmentByTag("blackwhitelist");

        // add: chooser item 3 opens the editor on the black list
        tab.findViewById(R.id.add_name).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);
        Intent insert = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        save(Robolectric.buildActivity(NameEditorActivity.class, insert).setup().get(), "138-0000-0001", false);
        save(Robolectric.buildActivity(NameEditorActivity.class, insert).setup().get(), "0755", true);
        assertEquals(1, rows("block_type = 'blacklist' and phone_number_key = '13800000001'"));
        assertEquals(1, rows("block_type = 'blackpattern' and phone_number_key = '0755'"));

        // edit: a tap opens the editor on that row
        list.onResume();
        waitForRows(list, 2);
        list.listView.performItemClick(null, 1, list.listAdapter.getItemId(1));
        NameEditorActivity editor = Robolectric.buildActivity(NameEditorActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        ((CheckBox) editor.findViewById(R.id.for_sms_check)).setChecked(false);
        editor.findViewById(R.id.btn_bottom_ok).performClick();
        assertEquals(1, rows("for_sms = 0"));

        // delete: a white pattern goes from the white list like any white entry
        ContentValues white = new ContentValues();
        white.put("block_type", "whitepattern");
        white.put("phone_number_key", "10086");
        resolver.insert(NameSettingContract.NAMELIST_URI, white);
        list.tabHost.setCurrentTabByTag("white_list");
        waitForRows(list, 1);
        list.listView.getAdapter().getView(0, null, list.listView).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows("block_type like 'white%'"));
        assertEquals(2, rows(null));
    }

    @Test
    public void deletingTheCheckedRowsLeavesAnUncheckedRow() throws Exception {
        blackList("13800000001", "13800000002");
        FireWallTab tab = FireWallTabTest.open("firewall.name");
        BlackWhiteTabFragment list = (BlackWhiteTabFragment) tab.getFragmentManager().findFragmentByTag("blackwhitelist");
        waitForRows(list, 2);

        // a long press checks row 0, a tap checks row 1, a second tap unchecks row 1
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, list.listAdapter.getItemId(0));
        list.listView.performItemClick(null, 1, list.listAdapter.getItemId(1));
        list.listView.performItemClick(null, 1, list.listAdapter.getItemId(1));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        FireWallTabTest.confirm();
        assertEquals(0, rows("phone_number_key = '13800000002'"));
        assertEquals(1, rows("phone_number_key = '13800000001'"));
    }

    @Test
    public void theNumberLookupStopsWhenTheListIsLeft() throws Exception {
        blackList("13800000001");
        FireWallTab tab = FireWallTabTest.open("firewall.name");
        BlackWhiteTabFragment list = (BlackWhiteTabFragment) tab.getFragmentManager().findFragmentByTag("blackwhitelist");
        waitForRows(list, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread worker = ReflectionHelpers.getField(list.listAdapter, "worker");

        list.onPause();
        worker.join(3000);
        assertFalse(worker.isAlive());
    }
}
