/*
 * Shows the SMS conversation with one phone number, keeps an unsent message as a draft and sends
 * new messages through a service. The launching intent gives the number and name, from which two
 * selections are built: one for sent and received messages, one for the draft. onCreate sets up
 * the send buttons for the SIM mode, restores any draft and registers a receiver kept until
 * onDestroy; onResume re-queries and marks messages read; onPause marks them read again and
 * replaces the stored draft. Sending checks the text and SIM state, drops the draft, shows a
 * progress dialog and starts the messaging service.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.MtkTelephonyHelper;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.device.TelephonyHelper;
import com.mivaro.phonesecurity.service.PrivacyContactsService;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;

/**
 * Message sub Activity.
 */
public class MessageSubActivity extends Activity implements View.OnClickListener {

    Context context;

    // views
    private ListView listView;
    EditText inputText;
    private View sendButton;
    private View send1Button;
    private View send2Button;

    TextView countText;

    // utilities
    MessageCursorAdapter adapter;
    private MessageQueryHandler queryHandler;

    // flags
    boolean dualSim;

    /**
     * resumed is true between onResume and onPause; when needsRefresh is set, the next onResume
     * cancels notification 1 and clears the flag. Both are package-visible so other classes here
     * can read or set them.
     */
    boolean resumed;
    boolean needsRefresh = false;

    // data
    private String selection = "";
    String draftSelection = "";
    private String name;
    String number;
    private String title = "";
    private String draftText = "";

    private BroadcastReceiver receiver;

    /**
     * Created anew for each send and package-visible, so other classes in this package can reach
     * the progress dialog it shows.
     */
    ProgressDialogHelper sendLock;

    private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(
            this);

    private TextWatcher textWatcher = new SmsLengthWatcher(this);

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacymsg_sub);

        this.context = this;
        dualSim = SimCardManager.detectSimMode(this);

        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            number = intent.getStringExtra("number");
            // Rows with trans_type 3 are the ones this class treats as drafts: for number 555 the
            // list uses phone_number = '555' and trans_type <> 3, and the draft queries use = 3; a
            // missing number becomes the quoted text null.
            selection = "phone_number = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(number))
                    + " and trans_type <> 3";
            draftSelection = "phone_number = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(number))
                    + " and trans_type = 3";
            title = TextUtils.isEmpty(name) ? number : name;
        }

        setTitle(title);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        sendButton = (View) findViewById(R.id.btn_send);
        send1Button = (View) findViewById(R.id.btn_send1);
        send2Button = (View) findViewById(R.id.btn_send2);
        inputText = (EditText) findViewById(R.id.et_input);
        countText = (TextView) findViewById(R.id.tv_count);

        inputText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Initial counter shown until the text watcher updates it.
        countText.setText(" 160/1 ");

        sendButton.setOnClickListener(this);
        send1Button.setOnClickListener(this);
        send2Button.setOnClickListener(this);

        // Dual SIM mode shows one button per slot, each enabled by that slot's state; otherwise
        // the single button checks the general SIM state through id -1.
        if (dualSim) {
            boolean enableSend1 = isSimAvailable(0);
            boolean enableSend2 = isSimAvailable(1);
            send1Button.setVisibility(View.VISIBLE);
            send1Button.setEnabled(enableSend1);
            send2Button.setVisibility(View.VISIBLE);
            send2Button.setEnabled(enableSend2);
            sendButton.setVisibility(View.GONE);
        } else {
            boolean enableSend = isSimAvailable(-1);
            send1Button.setVisibility(View.GONE);
            send2Button.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setEnabled(enableSend);
        }

        // The watcher is attached before the draft is restored, so setting the draft text also
        // runs it and the counter matches the restored text.
        inputText.addTextChangedListener(textWatcher);

        String draftText = queryDraft(this.context, draftSelection);
        if (!TextUtils.isEmpty(draftText)) {
            inputText.setText(draftText);
        }

        listView = (ListView) findViewById(R.id.list);

        CursorLoader loader = new CursorLoader(context, MessageUris.messageUri,
                PrivacyProjections.SMS_BRIEF_COLUMNS, selection, null,
                "date asc");
        // Runs the query synchronously, oldest message first, so the list is filled before the
        // first asynchronous query; the adapter keeps the cursor and onDestroy closes it.
        Cursor cursor = loader.loadInBackground();
        adapter = new MessageCursorAdapter(this, context, cursor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        queryHandler = new MessageQueryHandler(this, context);

        receiver = new MessageActionReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("privacy.contacts.notification.clear");
        intentFilter.addAction(PrivacyContactsService.actionSendSmsFinish);
        // Registered here and unregistered in onDestroy, so clear and send-finished broadcasts
        // arrive even while the screen is paused.
        this.registerReceiver(receiver, intentFilter);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (needsRefresh) {
            new ContactNotifier(this).cancelNotification(1);
            needsRefresh = false;
        }

        // Any pending query with the same token is cancelled before the new one starts, so
        // repeated resumes do not stack refreshes.
        queryHandler.cancelOperation(53);
        queryHandler.startQuery(53, null,
                MessageUris.messageUri, PrivacyProjections.SMS_BRIEF_COLUMNS,
                selection, null, "date asc");
        markAsRead();
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        markAsRead();

        // The trimmed text is read before the stored draft is deleted; deleting every draft row
        // first means each pause leaves at most the one draft inserted below.
        draftText = inputText.getText().toString().trim();

        // remove previous draft.
        context.getContentResolver().delete(MessageUris.messageUri,
                draftSelection, null);

        // Blank text saves nothing, so the delete above also discards an older draft; otherwise
        // the text goes in as a new entry and a toast reports whether the insert returned a Uri.
        if (!TextUtils.isEmpty(draftText)) {
            PrivacyContactEntry entry = new PrivacyContactEntry();
            entry.setPhoneNumber(number);
            entry.setTimestamp(System.currentTimeMillis());
            entry.setDisplayName(draftText);
            entry.setStatus(-1);
            entry.setSlot(3);
            entry.setFlags(1);
            entry.clearUnread();

            Uri uri = ContactUtils.insertMessage(context, entry);
            int resId = uri == null ? R.string.draft_save_fail
                    : R.string.draft_save_success;
            SystemUtils.showToast(context, resId);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        if (adapter != null) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    private boolean isSimAvailable(int subId) {
        int simStat;

        // Slot ids 0 and above use the per-slot lookup. Id -1 uses the general SIM state.
        if (subId >= 0) {
            if (SimCardManager.isMtk()) {
                simStat = MtkTelephonyHelper.getSimStateGemini(context, subId);
            } else {
                simStat = TelephonyHelper.getSimState(context, subId);
            }
        } else {
            simStat = SimCardTool.getSimState(context);
        }

        // Any state other than absent or unknown counts as available, so a locked card still
        // enables its button; sendSms later refuses every state other than ready.
        return simStat != TelephonyManager.SIM_STATE_ABSENT
                && simStat != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    private void markAsRead() {
        ContentValues values = new ContentValues();
        values.put("read_staus", 1);
        context.getContentResolver().update(MessageUris.messageUri, values,
                selection, null);
    }

    // helper methods
    /**
     * Query draft for the contacts.
     */
    static String queryDraft(Context context, String selection) {
        // Returns the data column of the first draft row, or an empty string when no row matches;
        // a NullPointerException is logged and also yields the default, and the cursor is handed
        // to closeCursor in every case.
        String draftText = "";
        Cursor cursor = context.getContentResolver().query(MessageUris.messageUri,
                new String[] { "data" }, selection, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                draftText = cursor.getString(0);
            }
        } catch (NullPointerException e) {
            SystemUtils.logDebug("");
        } finally {
            ContactUtils.closeCursor(cursor);
        }
        return draftText;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // The plain button sends with id -1, the slot buttons with slot 0 and slot 1.
        switch (v.getId()) {
        case R.id.btn_send:
            sendSms(-1);
            break;
        case R.id.btn_send1:
            sendSms(0);
            break;
        case R.id.btn_send2:
            sendSms(1);
            break;
        default:
            break;
        }
    }

    private void sendSms(int simId) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any check, so it also closes when the send is refused.
        imm.hideSoftInputFromWindow(this.getCurrentFocus()
                .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        String text = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            SystemUtils.showToast(context, R.string.prompt_empty_input);
            inputText.requestFocus();
            return;
        }

        int simStat = TelephonyManager.SIM_STATE_ABSENT;
        // Id -1 maps the readiness check onto READY or ABSENT so both paths end in the same state
        // comparison below.
        if (simId == -1) {
            simStat = SimCardTool.isSimReady(context, false) ? TelephonyManager.SIM_STATE_READY
                    : TelephonyManager.SIM_STATE_ABSENT;
        } else {
            if (SimCardManager.isMtk()) {
                simStat = MtkTelephonyHelper
                        .getSimStateGemini(context, simId);
            } else {
                simStat = TelephonyHelper.getSimState(context, simId);
            }
        }
        if (simStat != TelephonyManager.SIM_STATE_READY) {
            SystemUtils.showToast(context, R.string.sim_card_nonormal);
            return;
        }

        // clear draft.
        context.getContentResolver().delete(MessageUris.messageUri,
                draftSelection, null);
        // Clearing the field after deleting the stored draft means the next onPause finds empty
        // text and does not save the sent message as a new draft.
        inputText.setText("");

        sendLock = new ProgressDialogHelper(this);
        // The progress dialog is shown before the service starts; the receiver registered in
        // onCreate listens for the service's send-finished action.
        sendLock.showProgress();

        // The service gets the number, the trimmed text, the chosen SIM id and the time of the
        // click as the message date.
        Intent intent = new Intent("com.mivaro.phonesecurity.firewall.action.PRIVACYMESSAGE");
        intent.setFlags(PrivacyContactsService.privacyMessageFlag);
        intent.putExtra("number", number);
        intent.putExtra("content", text);
        intent.putExtra("simid", simId);
        intent.putExtra("date", System.currentTimeMillis());
        context.startService(intent);
    }
}
