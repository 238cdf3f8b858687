/*
 * Lists SMS/MMS conversations from the mms-sms provider and lets the user check them. Each check
 * adds or removes the conversation's number in selectedNumbers and updates the action bar count.
 * Search text becomes a SQL selection that matches conversations either by recipient address or by
 * snippet. startQuery runs that selection asynchronously through SmsInboxQueryHandler. The number
 * location service is bound in onResume while the system setting allows it, and released in
 * onPause.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

public class SmsInboxListActivity extends ListActivity implements
        View.OnCreateContextMenuListener, SearchView.OnQueryTextListener {
        private static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");
        private static final Uri SIMPLE_CONVERSATIONS_URI = CONVERSATIONS_URI.buildUpon()
                        .appendQueryParameter("simple", "true").build();
        static Uri canonicalAddressUri = Uri.parse("content://mms-sms/canonical-address");
        private static Uri canonicalAddressesUri = Uri.parse("content://mms-sms/canonical-addresses");
        private static String searchSuggestUri = "content://mms-sms/searchSuggest";

        static final String[] PHONE_PROJECTION = new String[] {
            "_id", // 0
            "display_name", // 1
            "type", // 2
            "label", // 3
            "number" // 4
        };
        /**
         * Order matters because cursors are read by index, and onListItemClick reads recipient_ids
         * at index 3.
         */
        private static final String[] CONVERSATION_PROJECTION = {
            "_id", "date", "message_count", "recipient_ids",
            "snippet", "snippet_cs", "read", "error", "has_attachment",
        };
        private View actionBarView;
        private TextView selectedCountView;
        private String selection;
        private SearchView searchView;
        SmsInboxAdapter adapter;
        private Button okButton;
        private Button cancelButton;
        /**
         * Holds numbers in check order. Unchecking removes the first equal entry.
         */
        List selectedNumbers;
        private SmsInboxQueryHandler queryHandler;
        private ListView listView;
        NumberLocationService service = null;
        private boolean serviceBound = false;
        String queryText = null;
        Handler resultHandler = new SmsInboxResultHandler(SmsInboxListActivity.this);
        private ServiceConnection serviceConnection = new SmsInboxServiceConnection(this);
        private View.OnClickListener clickListener = new SmsInboxClickListener(this);
        
        /**
         * Returns the first space-separated recipient id, for example "12 34" gives 12, and that
         * value is the key for adapter.getInfo. Input made only of spaces gives null, and a
         * non-numeric first token throws NumberFormatException.
         */
        static Long parseThreadId(String input) {
            String[] detailArr = input.split(" ");
            if(detailArr.length == 0) return null;
            return Long.parseLong(detailArr[0]);
        }

        /**
         * Cancels any query still pending under the same token before starting a new one. A null
         * or empty selection falls back to "(type = '0')".
         */
        final void startQuery() {
            queryHandler.cancelOperation(53);
            if(selection == null || TextUtils.isEmpty(selection)) {
                selection = "(type = '0')";
            }
            queryHandler.startQuery(53, null, SIMPLE_CONVERSATIONS_URI,
                            CONVERSATION_PROJECTION, selection, null, null);
        }

        // Notifies the result handler when the activity was started to pick items.
        void notifyPickResult() {
            if (adapter != null) {
                String action = getIntent().getAction();
                if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                    resultHandler.sendEmptyMessage(0);
                }
            }
        }

        /**
         * Only sets up views, adapter and query handler here. The first query starts in onResume.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_addnewnumberlist);
            okButton = (Button) findViewById(R.id.btn_bottom_ok);  
            cancelButton = (Button) findViewById(R.id.btn_bottom_cancel);
            okButton.setOnClickListener(clickListener);  
            cancelButton.setOnClickListener(clickListener);
            actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_right_view, null);
            selectedCountView = (TextView) actionBarView.findViewById(R.id.privacy_title_edit);
            setTitle(R.string.menu_pick_sms);
            ActionBar ab = getActionBar();

            if (ab != null) {
                ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                                | ActionBar.DISPLAY_SHOW_TITLE);
            }
            // Unhandled key presses open the dialer with the typed digits.
            setDefaultKeyMode(DEFAULT_KEYS_DIALER);
            listView = (ListView) findViewById(android.R.id.list);
            TextView emptyText = (TextView) findViewById(android.R.id.empty);
            emptyText.setText(R.string.sms_inbox_empty);
            searchView = (SearchView)findViewById(R.id.searchView);
            searchView.setOnQueryTextListener(this);
            selectedNumbers = new ArrayList();
            adapter = new SmsInboxAdapter(this, this);
            setListAdapter(adapter);

            listView.setOnCreateContextMenuListener(this);
            queryHandler = new SmsInboxQueryHandler(this);
            setTitle(R.string.menu_pick_sms);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {       
            MenuItem actionItem = menu.add("Action Button");
            actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            actionItem.setActionView(actionBarView);
            return super.onCreateOptionsMenu(menu);
        }
        
        @Override
        protected void onDestroy() {
            // Stops the adapter's background requests before closing its cursor.
            adapter.stopRequestProcessing();

            Cursor c = adapter.getCursor();
            if (c != null && !c.isClosed()) {
                c.close();
            }
            super.onDestroy();
        }

        @Override
        protected void onListItemClick(ListView l, View v, int position, long id) {
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            SystemUtils.logDebug("SmsInboxListActivity", "onListItemClick position:"+position+", id:"+id);
            if(checkBox != null) {
                checkBox.setChecked(!checkBox.isChecked());
                adapter.setChecked(id, checkBox.isChecked());
                boolean isChecked = checkBox.isChecked();
                Cursor item = (Cursor)adapter.getItem(position);
                if(item != null) {
                    String recipientIds = item.getString(3);
                    Long thread_id = parseThreadId(recipientIds);
                    SmsContactInfo infoItem = adapter.getInfo(thread_id);
                    if(infoItem != null) {
                        if(isChecked) {
                            selectedNumbers.add(infoItem.number);
                        }
                        else {
                            selectedNumbers.remove(infoItem.number);
                        }
                    }
                }
            }
            // Refreshed on every click, even for rows without a checkbox.
            selectedCountView.setText(getString(R.string.actionbar_selected_conversations, selectedNumbers.size()));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        protected void onPause() {
            adapter.stopRequestProcessing();
            if (serviceBound) {
                // Paired with the bind in onResume, so the service connection is held only while
                // the activity is resumed.
                unbindService(serviceConnection);
                serviceBound = false;
                service = null;
            }
            super.onPause();
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            queryText = newText;
            if(queryText == null || TextUtils.isEmpty(queryText)) {
                selection = null;
            }
            else {
                // Example: for "55", canonical addresses containing 55 that return recipient_ids 3
                // and 7 build "3,7,". The trailing comma is closed with -1 to give "(recipient_ids
                // IN (3,7,-1))", which is then ORed with the snippet match.
                selection = "(address LIKE " + DatabaseUtils.sqlEscapeString("%" + queryText + "%") + ")";
                Cursor recIdcursor = getContentResolver().query(canonicalAddressesUri,
                new String[] { "recipient_ids"},selection,null,null);
                // Reset so that, when no address matches, the branch below filters by snippet
                // only.
                selection = null;
                
                if(recIdcursor != null && recIdcursor.moveToFirst()) {
                    String ids = "";
                    do {
                        ids += recIdcursor.getString(0);
                        ids += ",";
                    } while (recIdcursor.moveToNext());
                    recIdcursor.close();
                    if(ids.length() > 1) {
                        ids = "("+ids+"-1)";
                        selection = "(recipient_ids IN "+ids+")";
                    }
                }
                if (recIdcursor != null && !recIdcursor.isClosed()) {
                    recIdcursor.close();
                }
                if(TextUtils.isEmpty(selection)) {
                    // With no address match, the filter is snippet plus type '0'. The address path
                    // adds no type condition.
                    selection = "(snippet LIKE " + DatabaseUtils.sqlEscapeString("%" + queryText + "%")
                            + ") AND ( type = '0')";
                }
                else {
                    selection += " OR (snippet LIKE " + DatabaseUtils.sqlEscapeString("%" + queryText + "%") + ")";
                }
            }
            startQuery();
            // Returning false leaves the SearchView's default handling in place. Filtering runs on
            // every text change.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        protected void onResume() {
            super.onResume();
            // A missing setting reads as 1, so the service is bound unless the setting is
            // explicitly 0.
            if (Settings.System.getInt(this.getContentResolver(),
                            "location_service_on", 1) != 0) {
                if (!serviceBound) {
                    SystemUtils.logDebug("SmsInboxListActivity", "Bind number location service");
                    serviceBound = bindService(new Intent("com.mivaro.numberlocation.INumberLocationService"),
                                    serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                    service = null;
                }
            }

            // Drops cached rows and re-arms the adapter's pre-draw hook before the list is
            // requeried.
            if (adapter != null) {
                adapter.clearCache();
                adapter.setLoading(true);
                adapter.preDrawListener = null;
            }
            startQuery();
            // Keeps the count label in step with selections that survived the pause.
            selectedCountView.setText(getString(R.string.actionbar_selected_conversations, selectedNumbers.size()));
        }
}
