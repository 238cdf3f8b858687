package com.mivaro.phonesecurity.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ManageBlackWhiteListTest {

    @Test
    public void batchAddPutsNewNumbersOnTheWhiteListAndReportsDuplicates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues known = new ContentValues();
        known.put("block_type", "whitelist");
        known.put("phone_number_key", "13800000001");
        context.getContentResolver().insert(NameSettingContract.NAMELIST_URI, known);

        Intent intent = new Intent(context, ManageBlackWhiteList.class);
        intent.putExtra("blocktype", "whitename");
        intent.putStringArrayListExtra("numbers", new ArrayList<String>(Arrays.asList("13800000001", "138-0000-0002")));
        ManageBlackWhiteList activity = Robolectric.buildActivity(ManageBlackWhiteList.class, intent).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 1000 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Cursor c = context.getContentResolver().query(NameSettingContract.NAMELIST_URI, null,
                "block_type = 'whitelist' and phone_number_key = '13800000002'", null, null);
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(Arrays.asList("13800000001"), activity.numbers);
        assertTrue(activity.dialog.isShowing());
    }
}
