/*
 * Imports contact rows from a cursor into the app's black or white list in the background, while a
 * progress dialog that cannot be cancelled reports each number. onPreExecute builds
 * activity.progressDialog on the UI thread. doInBackground walks the cursor and publishes one
 * message per non-empty number, and onProgressUpdate shows it. onPostExecute dismisses the dialog,
 * then either lists the duplicate numbers in a dialog or shows a toast and finishes. The list kind
 * is chosen each time by whether activity.listType equals "whitename"; any other value is treated
 * as the blacklist.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;

/**
 * 批量导入号码到黑白名单
 **/

final class BatchInsertNumbersTask extends AsyncTask {
    final ManageBlackWhiteList activity;

    BatchInsertNumbersTask(ManageBlackWhiteList activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cursor must already sit on its first row: the do-while reads a row before it calls
        // moveToNext, so an empty or unpositioned cursor fails on the first getString. The columns
        // used are 0 name, 1 number, 2 name type and 3 label.
        Cursor c = ((Cursor[])params)[0];

        // 遍历联系人信息，并添加到黑白名单
        int emptyCount = 0;
        do {
            // extractNetworkPortion drops separators and stops at the first pause or wait
            // character, so "123-456,789" becomes "123456". A row with no dialable part comes back
            // empty and is counted below.
            String number =
                    PhoneNumberUtils.extractNetworkPortion(c.getString(1));
            if (TextUtils.isEmpty(number)) {
                emptyCount++;
                // Inside a do-while, continue jumps to the moveToNext condition, so skipped rows
                // still advance the cursor.
                continue;
            }

            boolean whiteName = activity.listType.equals("whitename");
            String listType = whiteName ? "whitelist" : "blacklist";

            // A number already in the chosen list is not inserted again. It only produces a
            // duplicate message and a notifyDuplicate call.
            if (FirewallUtils.hasBlockEntry(activity.getContentResolver(), number,
                    listType, false)) {
                if (activity.listType.equals("whitename")) {
                    publishProgress(new String[] {activity.getResources().getString(
                            R.string.is_dup_in_white_list, number)});
                    ManageBlackWhiteList.notifyDuplicate(this.activity);
                } else {
                    publishProgress(new String[] {activity
                            .getResources().getString(
                                    R.string.is_dup_in_black_list,
                                    number)});
                    ManageBlackWhiteList.notifyDuplicate(this.activity);
                }
            } else {
                // A new entry gets for_call and for_sms both true, and its block_type comes from
                // the same whitename test.
                ContentValues map = new ContentValues();

                map.put("phone_number_key", number);
                map.put("for_call", true);
                map.put("for_sms", true);

                if (activity.listType.equals("whitename")) {
                    map.put("block_type", "whitelist");
                    publishProgress(new String[] {activity.getResources().getString(
                            R.string.added_to_white_list, number)});
                } else {
                    map.put("block_type", "blacklist");
                    publishProgress(new String[] {activity
                            .getResources().getString(
                                    R.string.added_to_black_list,
                                    number)});
                }
                // The name, name type and label are copied from the same cursor row as the number.
                map.put("cached_name", c.getString(0));
                map.put("cached_name_type", c.getInt(2));
                map.put("cached_number_label", c.getString(3));

                activity.getContentResolver()
                        .insert(NameSettingContract.NAMELIST_URI, map);
            }
        } while (c.moveToNext());

        // onInsertFinished runs here only when every row had an empty number. For example, 3 rows
        // that are all empty give emptyCount 3, which equals getCount(). If even one row is
        // handled, it is not called.
        if (c.getCount() == emptyCount) {
            ManageBlackWhiteList.onInsertFinished(activity);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {

        // If the activity's cancelled flag is set by now, the activity just finishes and no result
        // dialog or toast is shown.
        if (this.activity.cancelled) {
            this.activity.finish();
        } else {
            int titile = 0;
            int toast = 0;
            if (this.activity.listType.equals("whitename")) {
                titile = R.string.alert_dialog_dup_numbers_white_list;
                toast = R.string.ext_add_white_name_number_toast;
            } else {
                titile = R.string.alert_dialog_dup_numbers_black_list;
                toast = R.string.ext_add_black_name_number_toast;
            }

            // progressDialog was created in onPreExecute, which always runs before this method.
            this.activity.progressDialog.dismiss();

            // showDialog picks between a dialog that lists activity.numbers, whose dismissal goes
            // to activity.dismissListener, and a toast followed by finishing.
            if (this.activity.showDialog) {
                this.activity.dialog =
                        ManageBlackWhiteList.createDialog(this.activity,
                                titile, this.activity.numbers);

                this.activity.dialog
                        .setOnDismissListener(this.activity.dismissListener);
                this.activity.dialog.show();
            } else {
                Toast.makeText(this.activity, toast, Toast.LENGTH_LONG)
                        .show();
                this.activity.finish();
            }
        }
    }

    @Override
    protected final void onPreExecute() {

        this.activity.progressDialog =
                new ProgressDialog(this.activity, 0);

        if (this.activity.listType.equals("whitename")) {
            this.activity.progressDialog.setTitle(R.string.menu_insert_white_list);
        } else {
            this.activity.progressDialog.setTitle(R.string.menu_insert_black_list);
        }

        this.activity.progressDialog
                .setIcon(android.R.drawable.ic_menu_add);
        // Because the dialog cannot be cancelled, the back key cannot dismiss it while the import
        // runs.
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.show();

    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Each progress value is a one-element String array built in doInBackground. This method
        // runs on the UI thread.
        this.activity.progressDialog
                .setMessage((String)((String[])values)[0]);
    }
}
