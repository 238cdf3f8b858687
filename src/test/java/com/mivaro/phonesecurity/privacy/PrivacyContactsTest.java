package com.mivaro.phonesecurity.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.contacts.CallSubActivity;
import com.mivaro.phonesecurity.privacy.contacts.CallUris;
import com.mivaro.phonesecurity.privacy.contacts.MessageSubActivity;
import com.mivaro.phonesecurity.privacy.contacts.MessageUris;
import com.mivaro.phonesecurity.privacy.contacts.NameEditorActivity;
import com.mivaro.phonesecurity.privacy.contacts.NameUris;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsTab;
import com.mivaro.phonesecurity.service.PrivacyContactsService;
import com.mivaro.phonesecurity.tools.SmsAnalyzer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class PrivacyContactsTest {

    private static final String NUMBER = "13800138000";
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SystemStores.install();
        SystemStores.installSms(context);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private int count(Uri uri) {
        Cursor c = context.getContentResolver().query(uri, new String[] {"_id"}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private void privateName(String number) {
        ContentValues values = new ContentValues();
        values.put("phone_number", number);
        values.put("custom_name", "Alice");
        context.getContentResolver().insert(NameUris.nameUri, values);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ServiceController<PrivacyContactsService> service(Intent intent) {
        return Robolectric.buildService(PrivacyContactsService.class, intent).create().startCommand(0, 1);
    }

    private static Intent callsAt(String... dates) {
        return new Intent("com.mivaro.phonesecurity.firewall.action.CHECKCALL")
                .putStringArrayListExtra("dateList", new ArrayList<>(Arrays.asList(dates)));
    }

    private PrivacyContactsTab tab(String type) {
        return Robolectric.buildActivity(PrivacyContactsTab.class,
                new Intent(context, PrivacyContactsTab.class).setType(type)).setup().get();
    }

    private void clickFirstRow(ListView list) {
        idle();
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
    }

    @Test
    public void nameAddedByHandTakesItsExistingMessagesAndCallsIntoThePrivacySpace() {
        SystemStores.addSms(NUMBER, "see you", Telephony.Sms.MESSAGE_TYPE_INBOX, 1000);
        SystemStores.addCall(NUMBER, CallLog.Calls.INCOMING_TYPE, 2000, 30);
        SystemStores.addSms("10086", "bill", Telephony.Sms.MESSAGE_TYPE_INBOX, 1500);
        PrivacyContactsTab tab = tab(null);

        tab.findViewById(R.id.btn_bottom_add).performClick();
        dialog().getListView().performItemClick(null, 3, 3);
        Intent edit = shadowOf(tab).getNextStartedActivityForResult().intent;
        NameEditorActivity editor = Robolectric.buildActivity(NameEditorActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("Alice");
        ((EditText) editor.findViewById(R.id.et_number)).setText("+86 138 0013 8000");
        editor.getActionBar().getCustomView().findViewById(R.id.titlebar_save).performClick();
        shadowOf(tab).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        confirm();

        Cursor name = context.getContentResolver().query(NameUris.nameUri, new String[] {"custom_name", "phone_number"}, null, null, null);
        name.moveToFirst();
        assertEquals("Alice", name.getString(0));
        assertEquals(NUMBER, name.getString(1));
        name.close();
        assertEquals(1, count(MessageUris.messageUri));
        assertEquals(1, count(CallUris.callUri));
        assertEquals(0, SystemStores.count("sms", "address = ?", NUMBER));
        assertEquals(0, SystemStores.count("calls", null));
        assertEquals(1, SystemStores.count("sms", "address = '10086'"));
    }

    @Test
    public void numbersPickedFromTheInboxBecomePrivateNames() {
        PrivacyContactsTab tab = tab(null);
        tab.findViewById(R.id.btn_bottom_add).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("numbers",
                new ArrayList<>(Arrays.asList("+8613800138000", "025-8888 6666", "+8613800138000"))));
        idle();

        Cursor names = context.getContentResolver().query(NameUris.nameUri, new String[] {"phone_number"}, null, null, "phone_number");
        assertEquals(2, names.getCount());
        names.moveToFirst();
        assertEquals("02588886666", names.getString(0));
        names.moveToNext();
        assertEquals(NUMBER, names.getString(0));
        names.close();
    }

    @Test
    public void editedNameIsShownOnItsMessagesToo() {
        privateName(NUMBER);
        service(new Intent("com.mivaro.phonesecurity.firewall.action.PRIVACYMESSAGE")
                .putExtra("number", NUMBER).putExtra("content", "hello").putExtra("date", 5000L));
        PrivacyContactsTab tab = tab(null);
        clickFirstRow((ListView) tab.findViewById(R.id.list));
        dialog().getListView().performItemClick(null, 2, 2);
        Intent edit = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        NameEditorActivity editor = Robolectric.buildActivity(NameEditorActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("Alice Wong");
        editor.getActionBar().getCustomView().findViewById(R.id.titlebar_save).performClick();
        shadowOf(tab).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        for (Uri uri : new Uri[] {NameUris.nameUri, MessageUris.messageUri}) {
            Cursor c = context.getContentResolver().query(uri, new String[] {"custom_name"}, null, null, null);
            c.moveToFirst();
            assertEquals("Alice Wong", c.getString(0));
            c.close();
        }
    }

    @Test
    public void removingANameWithItsLogsPutsThemBackIntoTheSystemStores() {
        privateName(NUMBER);
        service(new Intent("com.mivaro.phonesecurity.firewall.action.PRIVACYMESSAGE")
                .putExtra("number", NUMBER).putExtra("content", "hello").putExtra("date", 5000L));
        SystemStores.addCall(NUMBER, CallLog.Calls.OUTGOING_TYPE, 6000, 12);
        service(callsAt("6000"));
        assertEquals(0, SystemStores.count("calls", null));
        ActivityController<MessageSubActivity> conversation = conversation();
        ((EditText) conversation.get().findViewById(R.id.et_input)).setText("call me");
        conversation.pause();

        PrivacyContactsTab tab = tab(null);
        clickFirstRow((ListView) tab.findViewById(R.id.list));
        dialog().getListView().performItemClick(null, 3, 3);
        ((CheckBox) dialog().findViewById(R.id.chk_removelog)).setChecked(true);
        confirm();

        assertEquals(0, count(NameUris.nameUri));
        assertEquals(0, count(MessageUris.messageUri));
        assertEquals(0, count(CallUris.callUri));
        assertEquals(1, SystemStores.count("sms", "address = ? AND body = 'hello' AND type = 1", NUMBER));
        assertEquals(1, SystemStores.count("calls", "number = ? AND date = 6000 AND type = 2", NUMBER));
        assertEquals(1, SystemStores.count("sms", "address = ? AND body = 'call me' AND type = 3", NUMBER));
    }

    @Test
    public void smsFromAPrivateNumberGoesToThePrivateListWithANotificationThatItsTabClears() {
        privateName(NUMBER);
        assertTrue(new SmsAnalyzer(context).analyzeSms("+86" + NUMBER, "meet at 8", null, -1, 0, true, true));
        service(shadowOf(context).getNextStartedService());

        Cursor message = context.getContentResolver().query(MessageUris.messageUri,
                new String[] {"phone_number", "data", "trans_type"}, null, null, null);
        message.moveToFirst();
        assertEquals(NUMBER, message.getString(0));
        assertEquals("meet at 8", message.getString(1));
        assertEquals(Telephony.Sms.MESSAGE_TYPE_INBOX, message.getInt(2));
        message.close();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1));

        PrivacyContactsTab tab = tab("vnd.android.cursor.dir/vnd.suning.privacy.contacts.message");
        assertNull(shadowOf(notifications).getNotification(1));
        clickFirstRow((ListView) tab.findViewById(R.id.list));
        Intent conversation = shadowOf(tab).getNextStartedActivity();
        assertEquals(MessageSubActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals(NUMBER, conversation.getStringExtra("number"));
    }

    @Test
    public void messageSentFromTheSystemAppToAPrivateNumberIsMovedOnceSent() throws Exception {
        privateName(NUMBER);
        service(new Intent("com.mivaro.phonesecurity.privacy.action.START"));
        long id = SystemStores.addSms(NUMBER, "on my way", 6, 7000);
        context.getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        idle();
        ContentValues sent = new ContentValues();
        sent.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);
        SystemStores.db.update("sms", sent, "_id = " + id, null);
        context.getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        idle();

        for (int i = 0; i < 50 && SystemStores.count("sms", null) > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, SystemStores.count("sms", null));
        Cursor message = context.getContentResolver().query(MessageUris.messageUri, new String[] {"data", "trans_type"}, null, null, null);
        message.moveToFirst();
        assertEquals("on my way", message.getString(0));
        assertEquals(Telephony.Sms.MESSAGE_TYPE_SENT, message.getInt(1));
        message.close();
    }

    @Test
    public void phoneServiceAsksThePrivacyServiceWhetherACallerIsPrivate() throws Exception {
        privateName(NUMBER);
        PhoneHubBinder phone = new PhoneHubBinder();
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.phone.PhoneHub"), new ComponentName("com.android.phone", "PhoneHub"), phone);
        ServiceController<PrivacyContactsService> running = service(new Intent("com.mivaro.phonesecurity.privacy.action.START"));
        idle();

        assertTrue(phone.privacyCallback.checkNumber("+86 " + NUMBER));
        assertFalse(phone.privacyCallback.checkNumber("10086"));
        running.destroy();
        assertNull(phone.privacyCallback);
    }

    @Test
    public void missedPrivateCallIsMovedOutOfTheCallLogAndRestoredFromTheCallList() {
        privateName(NUMBER);
        privateName("13900139000");
        SystemStores.addCall("13900139000", CallLog.Calls.INCOMING_TYPE, 8000, 20);
        SystemStores.addCall(NUMBER, CallLog.Calls.MISSED_TYPE, 9000, 0);
        service(callsAt("8000", "9000"));
        assertEquals(0, SystemStores.count("calls", null));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(2));

        PrivacyContactsTab tab = tab("vnd.android.cursor.dir/vnd.suning.privacy.contacts.call");
        assertNull(shadowOf(notifications).getNotification(2));
        ListView calls = tab.findViewById(R.id.list);
        idle();
        calls.getOnItemLongClickListener().onItemLongClick(calls, null, 0, calls.getAdapter().getItemId(0));
        dialog().getListView().performItemClick(null, 2, 2);
        confirm();

        assertEquals(1, count(CallUris.callUri));
        assertEquals(1, SystemStores.count("calls", "number = ? AND date = 9000 AND type = 3", NUMBER));
        assertEquals(0, SystemStores.count("calls", "number = '13900139000'"));
    }

    /** The private conversation with Alice, open. */
    private ActivityController<MessageSubActivity> conversation() {
        return Robolectric.buildActivity(MessageSubActivity.class,
                new Intent(context, MessageSubActivity.class).putExtra("name", "Alice").putExtra("number", NUMBER)).setup();
    }

    private MessageSubActivity send(String text, int result) throws Exception {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        MessageSubActivity conversation = conversation().get();
        EditText input = conversation.findViewById(R.id.et_input);
        input.setText(text);
        shadowOf(conversation).setCurrentFocus(input);
        conversation.findViewById(R.id.btn_send).performClick();

        service(shadowOf(conversation).getNextStartedService());
        SmsManager sms = SmsManager.getDefault();
        assertEquals(NUMBER, shadowOf(sms).getLastSentMultipartTextMessageParams().getDestinationAddress());
        shadowOf(sms).getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(context, result, null);
        idle();
        return conversation;
    }

    private void assertSentMessage(String text) {
        Cursor message = context.getContentResolver().query(MessageUris.messageUri, new String[] {"data", "trans_type"}, null, null, null);
        message.moveToFirst();
        assertEquals(1, message.getCount());
        assertEquals(text, message.getString(0));
        assertEquals(Telephony.Sms.MESSAGE_TYPE_SENT, message.getInt(1));
        message.close();
    }

    @Test
    public void conversationSendsItsMessageThroughThePrivacyService() throws Exception {
        privateName(NUMBER);
        send("running late", Activity.RESULT_OK);
        assertEquals(context.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertSentMessage("running late");
    }

    @Test
    public void messageThatFailedToSendStaysInTheConversationAndIsNoDraft() throws Exception {
        privateName(NUMBER);
        MessageSubActivity conversation = send("running late", SmsManager.RESULT_ERROR_NO_SERVICE);
        assertEquals(context.getString(R.string.send_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) conversation.findViewById(R.id.et_input)).getText().toString());
        assertSentMessage("running late");
    }

    @Test
    public void callDetailsListTheNumbersCallsAndDialIt() {
        privateName(NUMBER);
        SystemStores.addCall(NUMBER, CallLog.Calls.INCOMING_TYPE, 3000, 65);
        SystemStores.addCall(NUMBER, CallLog.Calls.OUTGOING_TYPE, 4000, 5);
        service(callsAt("3000", "4000"));
        CallSubActivity details = Robolectric.buildActivity(CallSubActivity.class,
                new Intent(context, CallSubActivity.class).putExtra("name", "Alice").putExtra("number", NUMBER)).setup().get();
        assertEquals(2, ((ListView) details.findViewById(R.id.list)).getAdapter().getCount());

        details.findViewById(R.id.btn_dialsystem).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + NUMBER, dial.getDataString());
    }
}
