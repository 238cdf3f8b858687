package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;

import java.util.ArrayList;

/**
 * 批量添加号码到黑白名单
 *
 * Extra "blocktype" is "whitename" for the white list, anything else means the black list. The
 * numbers come from the contact in the intent data (every phone number of that contact), or else
 * from the string list extra "numbers". After the user confirms, BatchInsertNumbersTask adds them
 * and the numbers already on the list are reported in a dialog.
 */
public class ManageBlackWhiteList extends Activity {

    private static final String[] PHONE_COLUMNS = { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL };

    String listType;
    String sourceType;
    boolean cancelled;
    boolean showDialog;
    boolean keepOpenOnDismiss;
    ProgressDialog progressDialog;
    Dialog dialog;
    DialogInterface.OnDismissListener dismissListener = new ManageBlackWhiteListDismissFinisher(this);
    /** numbers found already on the list during the import */
    ArrayList<String> numbers = new ArrayList<String>();
    /** the rows being imported */
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = getIntent().getStringExtra("blocktype");
        if (listType == null) {
            listType = "blackname";
        }
        sourceType = getIntent().getData() != null ? "uri" : "numbers";
        boolean white = listType.equals("whitename");
        dialog = new AlertDialog.Builder(this)
                .setTitle(white ? R.string.menu_insert_white_list : R.string.menu_insert_black_list)
                .setMessage(white ? R.string.alert_dialog_add_white_name_confirm : R.string.alert_dialog_add_black_name_confirm)
                .setPositiveButton(android.R.string.ok, new ManageBlackWhiteListConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, new ManageBlackWhiteListClickFinisher(this))
                .create();
        dialog.setOnDismissListener(new ManageBlackWhiteListConditionalDismissListener(this));
        dialog.show();
    }

    /** The import goes on after the confirm dialog closes, so its dismissal must not finish. */
    static void applyPendingChanges(ManageBlackWhiteList activity) {
        activity.keepOpenOnDismiss = true;
        activity.showDialog = false;
        activity.numbers.clear();
    }

    /** Imports every phone number of the contact in the intent data. */
    static void applyUriChanges(ManageBlackWhiteList activity) {
        long contactId = ContentUris.parseId(activity.getIntent().getData());
        startImport(activity, activity.getContentResolver().query(Phone.CONTENT_URI, PHONE_COLUMNS,
                Phone.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null));
    }

    /** Imports the numbers of the "numbers" extra. */
    static void applyOtherChanges(ManageBlackWhiteList activity) {
        MatrixCursor rows = new MatrixCursor(PHONE_COLUMNS);
        ArrayList<String> given = activity.getIntent().getStringArrayListExtra("numbers");
        if (given != null) {
            for (String number : given) {
                rows.addRow(new Object[] { null, number, Integer.valueOf(0), null });
            }
        }
        startImport(activity, rows);
    }

    private static void startImport(ManageBlackWhiteList activity, Cursor rows) {
        if (rows == null || !rows.moveToFirst()) {
            if (rows != null) {
                rows.close();
            }
            Toast.makeText(activity, R.string.alert_dialog_name_nonumber, Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        activity.cursor = rows;
        new BatchInsertNumbersTask(activity).execute(new Cursor[] { rows });
    }

    /** Called on the import thread for the current row, which is already on the list. */
    static void notifyDuplicate(ManageBlackWhiteList activity) {
        activity.showDialog = true;
        activity.numbers.add(PhoneNumberUtils.extractNetworkPortion(activity.cursor.getString(1)));
    }

    /** Called on the import thread when no row had a usable number: nothing is reported as added. */
    static void onInsertFinished(final ManageBlackWhiteList activity) {
        activity.cancelled = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressDialog.dismiss();
                Toast.makeText(activity, R.string.alert_dialog_name_nonumber, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Lists the numbers that were already on the list. */
    static Dialog createDialog(ManageBlackWhiteList activity, int titleRes, ArrayList<String> numbers) {
        return new AlertDialog.Builder(activity).setTitle(titleRes)
                .setItems(numbers.toArray(new String[numbers.size()]), null)
                .setPositiveButton(android.R.string.ok, new ManageBlackWhiteListApplyListener(activity))
                .create();
    }

    /** Ends the import: the rows it read are released. */
    static void saveChanges(ManageBlackWhiteList activity) {
        if (activity.cursor != null) {
            activity.cursor.close();
            activity.cursor = null;
        }
    }
}
