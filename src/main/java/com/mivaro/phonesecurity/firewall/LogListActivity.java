/*
 * Lists the blocked-message or blocked-call log entries for one phone number, chosen by the
 * "extra_number" and "extra_log_type" intent extras, newest first. onCreate runs the first query
 * directly and hands the cursor to LogListAdapter. Each onResume calls markAllRead, which restarts
 * the query through LogQueryHandler and sets read_status to 2 on every row matching this number
 * and type. showLogDialog opens a LogItemDialog for a row. showItemActionDialog stores a
 * row-specific clause in selection before createDialog shows a restore or delete prompt. The
 * adapter's cursor is closed in onDestroy.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.tools.NotificationHelper;

public class LogListActivity extends Activity {
    ListView listView;
    /**
     * Filled in onCreate; modeValues and modeValuesAlt are both loaded from the same array
     * resource.
     */
    static String[] modeValues;
    static String[] modeValuesAlt;
    static String blockModeKeyword;
    /**
     * Column order matters: code reads index 0 as _id and index 8 as log_data.
     */
    private static final String[] projection;
    static final String[] idProjection;
    LogListAdapter logAdapter;
    ContentResolver contentResolver;
    private TextView emptyView;
    LogItemDialog logDialog;
    private LogQueryHandler queryHandler;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private SimpleCursorAdapter.ViewBinder viewBinder;
    boolean simReady;
    String contactName;
    String phoneNumber;
    int logType;
    /**
     * Set by showItemActionDialog. For example, logType 2 and row id 15 give "log_type = 2 and _id
     * = 15".
     */
    String selection;

    public LogListActivity() {
        super();
        this.simReady = false;
        this.itemClickListener = new LogListItemClickListener(this);
        this.itemLongClickListener = new LogListItemLongClickListener(this);
        this.viewBinder = new LogViewBinder(this);
    }

    // Selects the log entry at the given position and asks to restore or delete it.
    static void showItemActionDialog(LogListActivity activity, int position, boolean restore) {
        Cursor cursor = activity.logAdapter.getCursor();
        if ((cursor != null) && (cursor.moveToPosition(position))) {
            Long id = Long.valueOf(cursor.getLong(0));
            activity.selection = "log_type = " + activity.logType + " and _id = " + id;
            // restore true maps to dialog type 2, the restore prompt with SaveThenClearListener;
            // false maps to type 1, the delete prompt with ClearLogListener.
            activity.createDialog(restore ? 2 : 1);
        }
    }

    protected final Dialog createDialog(int dialog_type) {
        int text_resid = 0;
        DialogInterface.OnClickListener prompt_listener = null;
        switch (dialog_type) {
            case 1: {
                text_resid = R.string.alert_dialog_log_delete;
                prompt_listener = new ClearLogListener(this);
                break;
            }
            case 2: {
                text_resid = R.string.alert_dialog_log_restore;
                prompt_listener = new SaveThenClearListener(this);
                break;
            }
        }

        // Cancel is wired to DismissListener; the dialog is shown here as well as returned.
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_prompt).setMessage(text_resid).setPositiveButton(android.R.string.ok, prompt_listener).setNegativeButton(android.R.string.cancel, new DismissListener(this)).create();
        dialog.show();
        return dialog;
    }

    /**
     * The query restart is skipped when there is no adapter, but the read-status update and
     * notification refresh still run.
     */
    public final void markAllRead() {
        if (this.logAdapter != null) {
            this.logAdapter.setHideWhenEmpty(true);
            // The same token 53 is passed to cancelOperation and startQuery, with the same
            // projection and order as onCreate.
            this.queryHandler.cancelOperation(53);
            String selection = FirewallUtils.logWhereClause(this.logType, this.phoneNumber);
            this.queryHandler.startQuery(53, null, LogListContract.LOGLIST_URI, LogListActivity.projection, selection, null, "blocked_date DESC");
        }

        String selection = FirewallUtils.logWhereClause(this.logType, this.phoneNumber);
        ContentValues values = new ContentValues();
        values.put("read_status", 2);
        // read_status 2 is written to every row matching this number and log type.
        this.getContentResolver().update(LogListContract.LOGLIST_URI, values, selection, null);
        NotificationHelper.updateNotification(this.getApplicationContext(), 1, 0);
    }

    public final void showLogDialog(int position) {
        // SMS logs, where logType is 2, use dialog type 2; any other log type uses 4.
        int log_dialog_type = 2;
        Cursor cursor = this.logAdapter.getCursor();
        if ((cursor != null) && (cursor.moveToPosition(position))) {
            Long id = Long.valueOf(cursor.getLong(0));
            // Column 8 of projection is log_data.
            String log_data = cursor.getString(8);
            if (this.logType != 2) {
                log_dialog_type = 4;
            }

            this.logDialog = new LogItemDialog(this, this, id, log_data, log_dialog_type, this.contactName, this.phoneNumber);
            this.logDialog.menuDialog.show();
        }
    }

    static {
        String[] arr = new String[]{"_id", "phone_number", "cached_name", "blocked_date", "cached_name_type", "cached_number_label", "sim_id", "log_type", "log_data", "block_type"};
        projection = arr;
        arr = new String[]{"_id"};
        idProjection = arr;
        LogListActivity.blockModeKeyword = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_smsloglist);
        ActionBar actionbar = this.getActionBar();
        if (actionbar != null) {
            // show title and home-as-up
            actionbar.setDisplayOptions(8 | 4);
        }

        Intent intent = this.getIntent();
        this.contactName = intent.getStringExtra("extra_name");
        this.phoneNumber = intent.getStringExtra("extra_number");
        // Defaults to 2, the SMS value, which also selects the SMS item layout below.
        this.logType = intent.getIntExtra("extra_log_type", 2);
        // With no contact name the title is just the number; otherwise it reads "Name(number)".
        if (TextUtils.isEmpty(this.contactName)) {
            this.setTitle(this.phoneNumber);
        } else {
            this.setTitle(this.contactName + "(" + this.phoneNumber + ")");
        }

        this.emptyView = ((TextView) this.findViewById(16908292));
        this.emptyView.setText("");
        this.listView = ((ListView) this.findViewById(R.id.smslog_list));
        LogListActivity.modeValues = this.getResources().getStringArray(R.array.mode_value);
        LogListActivity.modeValuesAlt = this.getResources().getStringArray(R.array.mode_value);
        LogListActivity.blockModeKeyword = this.getResources().getString(R.string.block_mode_keyword);
        // simReady stays false unless detectSimMode reports true.
        if (SimCardManager.detectSimMode(this)) {
            this.simReady = true;
        }

        this.contentResolver = this.getContentResolver();
        String selection = FirewallUtils.logWhereClause(this.logType, this.phoneNumber);
        CursorLoader loader = new CursorLoader(this, LogListContract.LOGLIST_URI, LogListActivity.projection, selection, null, "blocked_date DESC");
        // loadInBackground is called directly, so this query finishes on the calling thread before
        // the adapter is built.
        Cursor cursor = loader.loadInBackground();
        int layoutId = (this.logType == 2) ? R.layout.listitem_firewall_smslog : R.layout.listitem_firewall_calllog;
        // Each from-column fills the view id at the same position in the second array.
        this.logAdapter = new LogListAdapter(this, this, layoutId, cursor, new String[]{"log_data", "block_type", "sim_id", "blocked_date"}, new int[]{R.id.smsloglist_item_logdata, R.id.smsloglist_item_blockmode, R.id.smsloglist_item_network, R.id.smsloglist_item_blockeddate});
        this.logAdapter.setViewBinder(this.viewBinder);
        this.queryHandler = new LogQueryHandler(this, this);
        this.listView.setAdapter(this.logAdapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnItemLongClickListener(this.itemLongClickListener);
        this.listView.setEmptyView(this.emptyView);
        this.listView.setChoiceMode(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; the cursor is then closed only if it exists and is still
        // open.
        if (this.logAdapter != null) {
            Cursor cursor = this.logAdapter.getCursor();
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // This item id finishes the activity; all other items go to the superclass.
            case 16908332: {
                this.finish();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The item dialog is dismissed on pause.
        if ((this.logDialog != null) && (this.logDialog.menuDialog.isShowing())) {
            this.logDialog.menuDialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so any entry shown while the screen is visible is marked read.
        this.markAllRead();
    }
}
