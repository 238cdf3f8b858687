/*
 * Shows the device call log as a checkable list so the user can pick phone numbers, with a search
 * box that narrows the list. reloadCalls hands an asynchronous call-log query to queryHandler
 * under token 53, and the query keeps a single row for each distinct number. The shared selection
 * string starts as that rule and gains a LIKE filter while search text is present. Tapping a row
 * flips its checkbox, records the choice in the adapter and in selectedNames, and refreshes a
 * selected-count label shown in the action bar. onResume binds or unbinds a service according to a
 * system setting, then reloads the list; onPause always releases the binding and stops the
 * adapter's worker.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mivaro.numberlocation.NumberLocationService;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentCallsListActivity extends ListActivity implements View.OnCreateContextMenuListener, SearchView.OnQueryTextListener {
    /**
     * Column order matters: onListItemClick reads index 1, which is "number" here.
     */
    static final String[] CALL_LOG_PROJECTION = { "_id", "number", "date", "duration", "type", "name", "numbertype", "numberlabel" };

    static final String[] CONTACT_PROJECTION = { "_id", "display_name", "type", "label", "number" };

    private Button cancelButton;

    private TextView selectedCountText;

    private Button okButton;

    private SearchView searchView;

    String queryText;

    private ListView listView;

    RecentCallsAdapter callLogAdapter;

    Drawable incomingIcon;

    Drawable outgoingIcon;

    Drawable answerIcon;

    private RecentCallsQueryHandler queryHandler;

    /**
     * Holds the value read from column 1 of each checked row, which is the phone number rather
     * than a contact name.
     */
    List selectedNames;

    private String selection;

    NumberLocationService numberLocationService = null;
    /**
     * Set as soon as bindService is called, so onPause and onResume never unbind twice or bind a
     * second time.
     */
    private boolean bound;

    private View actionBarView;

    /**
     * Receives message 0 from sendUpdateMessage.
     */
    Handler handler = new RecentCallsListHandler(this);

    private ServiceConnection serviceConnection = new RecentCallsListServiceConnection(this);

    private View.OnClickListener clickListener = new RecentCallsListClickListener(this);

    final void reloadCalls() {
        // Cancels a token-53 query that has not started yet, so fast typing in the search box does
        // not leave stale queries queued.
        queryHandler.cancelOperation(53);
        // selection is null until the first search change, so the first load gets the unfiltered
        // one-row-per-number rule.
        if (selection == null) {
            selection = " _id in (select _id from (select * from calls where number not null order by date asc) group by number) ";
        }
        // The subquery groups by number, so each number appears once, and the outer ordering puts
        // the newest calls first.
        queryHandler.startQuery(53, null, CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION, selection, null, "date DESC");
    }

    // Notifies the activity's handler that the call list has been loaded; both branches post the same message.
    static void sendUpdateMessage(RecentCallsListActivity activity) {
        String action = activity.getIntent().getAction();
        if (!"android.intent.action.PICK".equals(action) && !"android.intent.action.GET_CONTENT".equals(action)
                || activity.callLogAdapter != null) {
            activity.handler.sendEmptyMessage(0);
        } else {
            activity.handler.sendEmptyMessage(0);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewnumberlist);

        okButton = (Button) findViewById(R.id.btn_bottom_ok);
        cancelButton = (Button) findViewById(R.id.btn_bottom_cancel);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // This inflated view becomes the action view of the menu item added in
        // onCreateOptionsMenu, which is how the count label reaches the action bar.
        this.actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_right_view, null);
        selectedCountText = ((TextView) this.actionBarView.findViewById(R.id.privacy_title_edit));

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // 12 is DISPLAY_HOME_AS_UP (4) plus DISPLAY_SHOW_TITLE (8); the up arrow arrives as
            // android.R.id.home and finishes the activity.
            actionBar.setDisplayOptions(12);
        }

        setTitle(R.string.menu_pick_recall);

        answerIcon = getResources().getDrawable(R.drawable.ic_call_answer);
        outgoingIcon = getResources().getDrawable(R.drawable.ic_call_out);
        incomingIcon = getResources().getDrawable(R.drawable.ic_call_answer);

        // 1 is DEFAULT_KEYS_DIALER, so typed keys that the activity does not handle start the
        // dialer.
        setDefaultKeyMode(1);

        searchView = ((SearchView) findViewById(R.id.searchView));
        searchView.setOnQueryTextListener(this);

        ((TextView) findViewById(android.R.id.empty)).setText(R.string.recentCalls_empty);

        selectedNames = new ArrayList();

        callLogAdapter = new RecentCallsAdapter(this);
        listView = ((ListView) findViewById(android.R.id.list));
        listView.setOnCreateContextMenuListener(this);
        setListAdapter(callLogAdapter);

        queryHandler = new RecentCallsQueryHandler(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem actionButton = menu.add("Action Button");
        actionButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        actionButton.setActionView(actionBarView);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();

        // The worker is stopped before the cursor is closed.
        callLogAdapter.stopWorker();
        Cursor cursor = callLogAdapter.getCursor();
        if ((cursor != null) && (!cursor.isClosed()))
            cursor.close();
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        SystemUtils.logDebug("RecentCallsList", "onListItemClick position:" + position + ", id:" + id);
        if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
            // Checked state is stored by row id in the adapter, so recycled row views can show the
            // right state.
            callLogAdapter.setItemChecked(Long.valueOf(id), checkBox.isChecked());

            boolean isChecked = checkBox.isChecked();
            Cursor cursor = (Cursor) callLogAdapter.getItem(position);
            String numberName = cursor.getString(1);
            if (isChecked)
                selectedNames.add(numberName);
            else {
                // Because the query yields one row per number, a number is normally in the list at
                // most once, so removing the first match is enough.
                selectedNames.remove(numberName);
            }

            // For example, after two rows are checked and one is unchecked, the list holds one
            // entry and the label is formatted with 1.
            selectedCountText.setText(getString(R.string.actionbar_selected_conversations, new Object[] { Integer.valueOf(selectedNames.size()) }));
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * The binding is released here, and onResume binds again.
     */
    protected void onPause() {
        super.onPause();

        if (bound) {
            bound = false;
            unbindService(serviceConnection);
            numberLocationService = null;
        }
        callLogAdapter.stopWorker();
    }

    public boolean onQueryTextChange(String newText) {
        queryText = newText;

        // For a null or empty query, the unfiltered rule is used.
        if ((newText != null) && (!TextUtils.isEmpty(newText))) {
            // Escape single quotes so the search text stays inside the SQL string literal
            String escapedText = newText.replace("'", "''");
            selection = " _id in (select _id from (select * from calls where number not null order by date asc) group by number) " + " and "
                    + "(number like '%" + escapedText + "%' or name like '%" + escapedText + "%')";
        } else {
            selection = " _id in (select _id from (select * from calls where number not null order by date asc) group by number) ";
        }

        reloadCalls();
        // Returning false leaves SearchView free to run its own default handling.
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    protected void onResume() {
        // The setting defaults to 1 when it is missing, so the service is bound unless the setting
        // is explicitly 0.
        if (Settings.System.getInt(getContentResolver(), "location_service_on", 1) != 0) {
            if (!bound) {
                SystemUtils.logDebug("RecentCallsList", "Bind number location service");
                Intent intent = new Intent("com.mivaro.numberlocation.INumberLocationService");
                // Flag 1 is BIND_AUTO_CREATE, which creates the service if it is not already
                // running.
                bindService(intent, serviceConnection, 1);
                bound = true;
            }
        }
        else if (bound) {
            bound = false;
            unbindService(serviceConnection);
            numberLocationService = null;
        }

        if (callLogAdapter != null) {
            callLogAdapter.clearCache();
            callLogAdapter.setEmptyEnabled(true);
            callLogAdapter.preDrawListener = null;
        }
        // The current selection is reused here, so a search filter typed before a pause is still
        // applied after resume.
        reloadCalls();

        super.onResume();

        // Refreshes the label from selectedNames, which is kept while the activity is paused.
        selectedCountText.setText(getString(R.string.actionbar_selected_conversations, new Object[] { Integer.valueOf(selectedNames.size()) }));
    }
}
