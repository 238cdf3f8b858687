/*
 * Shows the call history recorded for one phone number and offers dialling or messaging it. The
 * number and optional name come from the launching intent; they build the SQL selection that the
 * first synchronous load, the query repeated on each resume and the read marking all share. The
 * broadcast receiver is registered only between onResume and onPause, and rows are marked read at
 * both points. The static helpers format the time, SIM slot, call type and duration that list rows
 * display.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.firewall.FirewallUtils;

/**
 * 通话记录详情界面.
 *
 */
public class CallSubActivity extends Activity implements View.OnClickListener {

    /**
     * Columns read for each call row; the initial load and the query in onResume both use this
     * projection, so every cursor the adapter gets has the same columns.
     */
    private static final String[] PROJECTION = new String[] { "_id",
            "date", "duration", "sim_id",
            "type" };

    private Context context;

    // views
    private ListView listView;
    private Button dialButton;
    private Button sendButton;

    // utilities
    CallLogAdapter adapter;

    // flags
    boolean simEnabled;

    // data
    private String selection = "";
    private String name;
    /**
     * Package-visible, so other classes in this package can read it; it is also the number the
     * dial and message actions use.
     */
    String number;
    private String title = "";

    private CallSubQueryHandler queryHandler;
    private BroadcastReceiver receiver;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacycall_sub);

        this.context = this;
        simEnabled = SimCardManager.detectSimMode(context);

        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            number = intent.getStringExtra("number");
            // String.valueOf turns a missing number into the text null, so the clause always holds
            // a quoted literal, for example phone_number = '12345'; the title falls back to the
            // number when no name is given.
            selection = "phone_number = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(number));
            title = TextUtils.isEmpty(name) ? number : name;
        }

        setTitle(title);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        dialButton = (Button) findViewById(R.id.btn_dialsystem);
        sendButton = (Button) findViewById(R.id.btn_sendmessage);
        dialButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        CursorLoader loader = new CursorLoader(context, CallUris.callUri,
                PROJECTION, selection, null, "date desc");
        // Calling loadInBackground directly runs the query at once on the current thread, so the
        // list is filled before the first asynchronous query returns; the adapter keeps the cursor
        // and onDestroy closes it.
        Cursor cursor = loader.loadInBackground();
        adapter = new CallLogAdapter(this, context, cursor);
        listView.setAdapter(adapter);

        queryHandler = new CallSubQueryHandler(this, context);

        // Created here but registered in onResume and unregistered in onPause, so it only gets
        // broadcasts while the screen is in front.
        receiver = new CallReceiver(this);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, new IntentFilter(
                "privacy.contacts.notification.clear"));
        // Any pending query with the same token is cancelled before the new one starts, so a quick
        // pause and resume does not leave two refreshes running.
        queryHandler.cancelOperation(53);
        queryHandler.startQuery(53, null,
                CallUris.callUri, PROJECTION, selection, null,
                "date desc");
        // Marking on resume and again on pause also covers calls logged while the screen was
        // visible.
        markAsRead();
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        markAsRead();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_dialsystem:
            ContactUtils.dialNumber(this, number);
            break;
        case R.id.btn_sendmessage:
            ContactUtils.startMessageActivity(this, name, number);
            break;
        default:
            break;
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An item added by title alone gets item id 0, which onOptionsItemSelected maps to
        // dialling the number.
        MenuItem item = menu.add("Action Button");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setIcon(R.drawable.ic_titlebar_call);

        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        if (adapter != null) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case 0:
            ContactUtils.dialNumber(this, number);
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    private void markAsRead() {
        ContentValues values = new ContentValues();
        // The column name is used as spelled; every row matching the selection for this number is
        // set to 1.
        values.put("read_staus", 1);
        context.getContentResolver().update(CallUris.callUri, values, selection,
                null);
    }

    /**
     * Shows the call time and, on dual SIM devices, the icon of the SIM slot.
     */
    public static void bindCallDetail(Context context, TextView tv,
            Long timestamp, int simId, boolean simEnabled) {
        // The SIM icon is set only when SIM mode is on and the slot is 0 or 1. Any other slot
        // clears the drawable.
        tv.setText(FirewallUtils.formatTime(timestamp));
        // Right alignment leaves room for the SIM icon; without SIM mode the text is left-aligned
        // and the drawable is not changed.
        if (simEnabled) {
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            int slotId = SimCardManager.getSlotById(context, simId);
            if (slotId == 0 || slotId == 1) {
                int resId = slotId == 0 ? R.drawable.ic_privacy_msgsub_sim1
                        : R.drawable.ic_privacy_msgsub_sim2;
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Shows the text and icon of the call type.
     */
    public static void bindCallType(TextView tv, ImageView iv, int type) {
        // Incoming text and icon are the defaults, so unknown types display as incoming; missed
        // calls change only the text and keep the incoming icon.
        int strResId = R.string.calltype_incoming;
        int imgResId = R.drawable.ic_call_answer_small;
        switch (type) {
        case CallLog.Calls.OUTGOING_TYPE:
            strResId = R.string.calltype_outgoing;
            imgResId = R.drawable.ic_call_out_small;
            break;
        case CallLog.Calls.MISSED_TYPE:
            strResId = R.string.calltype_missing;
            break;
        default:
            break;
        }
        tv.setText(strResId);
        iv.setImageResource(imgResId);
    }

    /**
     * Formats a duration in seconds as hours, minutes and seconds in parentheses.
     */
    static String formatDuration(CallSubActivity activity, int duration) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        // For 3725 seconds this gives 5 seconds, 62 total minutes, 2 minutes and 1 hour, printed
        // as 1, the hours string, 2, the minute string, 5 and the seconds string inside
        // parentheses; zero hours or minutes are left out, but seconds always appear, so 0 gives 0
        // and the seconds string.
        int seconds = duration % 60;
        int totalMinutes = duration / 60;
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;
        if (hours != 0) {
            buffer.append(hours);
            buffer.append(activity.getString(R.string.hours));
        }
        if (minutes != 0) {
            buffer.append(minutes);
            buffer.append(activity.getString(R.string.minute));
        }
        return buffer.append(seconds).append(activity.getString(R.string.seconds))
                .append(")").toString();
    }
}
