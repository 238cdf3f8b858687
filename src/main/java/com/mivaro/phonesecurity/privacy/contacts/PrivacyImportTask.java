/*
 * Copies data into the privacy store in the background while a modal dialog shows a progress
 * count. One constructor sets up a run over SMS threads and call log rows picked by a selection;
 * the other sets up a run that inserts names for a list of phone numbers. onPreExecute sets the
 * progress maximum and builds the dialog. doInBackground copies and, unless the login type is 1,
 * deletes the system originals. Progress arrives through publishProgress or, in the names run,
 * through ProgressHandler messages, and onPostExecute closes the dialog.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivacyImportTask extends AsyncTask {

    /**
     * Selects between the names run and the SMS/call run in every phase of the task.
     */
    private boolean importingNames = false;
    private boolean multiSimEnabled = false;
    private ContentResolver resolver = null;
    private Activity activity;
    /**
     * The progress maxima are set in onPreExecute: nameCount serves the names run and totalCount
     * the other run.
     */
    private int nameCount = 0;
    private int totalCount = 0;

    private int callLogCount = 0;
    private int smsThreadCount = 0;

    private List threadIds;
    private List contactNumbers;
    private TextView countView;

    private ProgressBar progressBar;

    private String callLogSelection;

    /**
     * Package-visible so ProgressHandler can advance it. In the names run it changes on the
     * handler's thread; otherwise it changes on the background thread just before each
     * publishProgress.
     */
    int progressCount = 0;
    private Dialog progressDialog;
    /**
     * The handler is created when the task is constructed, so the constructor must run on a thread
     * with a Looper, normally the main thread, and the provider's messages are delivered there.
     */
    private Handler progressHandler = new ProgressHandler(this);
    private boolean privacyLoginTypeOne;

    /**
     * threadIds holds Long thread ids to copy, and callSelection picks the call log rows. A zero
     * smsThreadCount or callCount skips that part, and the two counts add up to the progress
     * maximum.
     */
    public PrivacyImportTask(FragmentActivity activity, String callSelection, List threadIds, int callCount, int smsThreadCount) {
        super();
        this.activity = activity;
        this.resolver = this.activity.getContentResolver();
        // Decided once; it controls whether the SMS and call queries include a SIM id column.
        this.multiSimEnabled = SimCardManager.detectSimMode(this.activity);
        this.progressCount = 0;
        this.importingNames = false;
        this.smsThreadCount = smsThreadCount;
        this.callLogCount = callCount;
        this.callLogSelection = callSelection;

        this.threadIds = threadIds;
        loadLoginType();
    }

    /**
     * contactNumbers must be non-null; its size becomes the progress maximum.
     */
    public PrivacyImportTask(FragmentActivity activity, List contactNumbers) {
        super();
        this.activity = activity;
        this.contactNumbers = contactNumbers;
        this.importingNames = true;
        this.resolver = this.activity.getContentResolver();
        this.multiSimEnabled = SimCardManager.detectSimMode(this.activity);
        this.progressCount = 0;
        loadLoginType();
    }

    // 短信queryAddressByThreadId
    private String queryAddressByThreadId(long threadId) {
        String address = "";
        // The subquery picks the canonical-addresses row whose _id equals the thread's
        // recipient_ids value.
        String selection = " _id = (select recipient_ids " + "from threads where _id = " + threadId + ")";

        Uri uri = Uri.parse("content://mms-sms");
        uri = Uri.withAppendedPath(uri, "canonical-addresses");

        Cursor cursor = resolver.query(uri, new String[]{"address"}, selection, null, null);
        // Returns "" when the query fails or finds no row; if several rows come back, the last
        // row's address is kept.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                address = cursor.getString(cursor.getColumnIndex("address"));
            } while (cursor.moveToNext());
        }
        ContactUtils.closeCursor(cursor);
        return address;
    }

    // 更新进度
    void updateProgress(int progress) {
        // Example: in the SMS/call run with 4 threads and 6 calls, updateProgress(3) sets the bar
        // to 3 and formats the count text with 3 and 10.
        int count = importingNames ? this.nameCount : this.totalCount;
        // Touches views, so it must run on the main thread and only after createProgressDialog has
        // assigned progressBar and countView.
        progressBar.setProgress(progress);
        countView.setText(activity.getString(R.string.privacy_prompt_count, progress, count));
    }

    // 将List转成数组
    private static String[] toStringArray(List list) {
        int size = list.size();
        String[] columns = new String[size];
        for (int i = 0; i < size; i++) {
            columns[i] = (String) list.get(i);
        }
        return columns;
    }

    /**
     * The column order is fixed: 0 _id, 1 address, 2 body, 3 date, 4 type, 5 read, 6 thread_id,
     * and the SIM id column at 7 only when multiSim is true. doInBackground reads by these
     * positions.
     */
    public static String[] getSmsColumns(boolean multiSim) {
        List smsColumns = new ArrayList();
        smsColumns.add("_id");
        smsColumns.add("address");
        smsColumns.add("body");
        smsColumns.add("date");
        smsColumns.add("type");
        smsColumns.add("read");
        smsColumns.add("thread_id");
        if (multiSim) {
            smsColumns.add(SimCardManager.getSimIdColumn(true));
        }
        return toStringArray(smsColumns);
    }


    private void loadLoginType() {
        int loginType = PreferenceHelper.getIntPreference(activity, "privacy_login_type");

        // 登录类型为1时保留系统原记录
        privacyLoginTypeOne = loginType == 1;
    }


    // 创建进度条
    private void createProgressDialog() {

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_privacy_progress, null);

        TextView textView = (TextView) view.findViewById(R.id.tv_prompt);
        textView.setText(importingNames ? R.string.privacy_prompt_importname : R.string.privacy_prompt_importting);


        countView = (TextView) view.findViewById(R.id.tv_count);
        progressBar = (ProgressBar) view.findViewById(R.id.prob_progress);
        // The maximum is set before updateProgress(0), and that call must follow the assignments
        // of progressBar and countView just above.
        progressBar.setMax(importingNames ? nameCount : totalCount);
        updateProgress(0);
        progressDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_prompt).setView(view).create();
        // Together with ImportBackKeyListener, this keeps outside touches and the back key from
        // closing the dialog, so it stays up until dismissProgressDialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new ImportBackKeyListener(this));
        progressDialog.show();

    }

    /**
     * 导入通话记录
     */

    private void importCallLogs() {

        List idList = new ArrayList();

        boolean multiSim = this.multiSimEnabled;


        // Positions are 0 id, 1 number, 2 date, 3 duration, 4 type and, with multi-SIM, 5 the SIM
        // id, matching the reads below.
        List callColumns = new ArrayList<>();
        callColumns.add(CallLog.Calls._ID);
        callColumns.add(CallLog.Calls.NUMBER);
        callColumns.add(CallLog.Calls.DATE);
        callColumns.add(CallLog.Calls.DURATION);
        callColumns.add(CallLog.Calls.TYPE);

        if (multiSim) {
            callColumns.add(SimCardManager.getSimIdColumn(false));
        }

        String[] cols2 = toStringArray(callColumns);

        // Rows come oldest first, so the copies are inserted in date order.
        Cursor cursor = this.resolver.query(CallLog.Calls.CONTENT_URI, cols2, callLogSelection, null, " date asc ");

        if (cursor != null && cursor.moveToFirst()) {

            // One CallRecord is reused for every row; number, date, duration, type, subscription
            // id and status are all overwritten on each pass, and status is always 1.
            CallRecord entry = new CallRecord();
            do {
                entry.setNumber(cursor.getString(1));
                entry.setDate(cursor.getLong(2));
                entry.setDuration(cursor.getInt(3));
                entry.setType(cursor.getInt(4));

                entry.setSubscriptionId(multiSim ? cursor.getInt(5) : -1);

                entry.setStatus(1);

                Uri resultUrl = ContactUtils.insertCall(activity, entry);

                // A null URI means the insert failed: the system row is kept and progress does not
                // advance.
                if (resultUrl != null) {
                    // 登录类型为1时保留系统原记录
                    if (!privacyLoginTypeOne) {
                        idList.add(cursor.getLong(0));

                        // Each copied row is deleted right away by its _id, and its id is also
                        // collected for the delete after the loop.
                        this.resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = " + cursor.getLong(0) + " ", null);
                    }
                    // Progress counts copied rows whether or not the originals are kept.
                    publishProgress(new Integer[]{++this.progressCount});
                }
            } while (cursor.moveToNext());

        }
        ContactUtils.closeCursor(cursor);

        SystemUtils.logDebug("idList before delete callCount " + System.currentTimeMillis());
        // Issues one more delete covering every collected id as a single "_id in (...)" statement;
        // nothing runs when no id was collected.
        if (!idList.isEmpty()) {
            String ids = ContactUtils.joinList(idList);
            SystemUtils.logDebug("idList getWhereIds callCount" + System.currentTimeMillis());
            this.resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " in (" + ids + " )  ", null);
        }
        SystemUtils.logDebug("idList after delete callCount" + System.currentTimeMillis());
    }

    /**
     * 导入联系人姓名
     */

    private Integer importContactNames() {
        // The handler is registered before the batch so messages the provider sends during it
        // reach ProgressHandler; dismissProgressDialog unregisters it.
        PrivacyContactsProvider.setHandler(this.progressHandler);
        ArrayList operations = new ArrayList();
        try {
            for (Iterator number = contactNumbers.iterator(); number.hasNext(); ) {
                String num = (String) number.next();
                // Each number becomes one insert holding phone_number and the name that
                // ContactUtils.lookupContactName finds for it through the resolver.
                ContentProviderOperation operation = ContentProviderOperation.newInsert(NameUris.nameUri)
                        .withValue("phone_number", num)
                        .withValue("custom_name", ContactUtils.lookupContactName(this.resolver, num))
                        .build();
                operations.add(operation);
            }

            // All inserts go to the provider in one applyBatch call; an empty number list gives an
            // empty batch and a result of 1.
            this.resolver.applyBatch("com.mivaro.phonesecurity.privacy.contacts.provider", operations);
        } catch (RemoteException e) {
            SystemUtils.logException(e);
            // Either exception returns 3; the normal path returns 1.
            return Integer.valueOf(3);
        } catch (OperationApplicationException e) {
            SystemUtils.logException(e);
            return Integer.valueOf(3);
        }

        return Integer.valueOf(1);
    }

    /**
     * Shows the existing dialog again, and does nothing once dismissProgressDialog has cleared it.
     */
    public final void showProgressDialog() {
        if (progressDialog != null)
            progressDialog.show();
    }

    /**
     * The provider handler is cleared whether or not a dialog was showing.
     */
    protected void dismissProgressDialog(Integer integer) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        PrivacyContactsProvider.setHandler(null);
    }

    @Override
    protected Object doInBackground(Object... params) {
        int result;
        // The names run returns importContactNames' code; the other run derives its code from
        // progressCount.
        if (importingNames) {
            result = importContactNames();
        } else {
            // Each listed thread is copied message by message and then, unless login type is 1,
            // the whole conversation is deleted when every message was copied.
            if (smsThreadCount != 0) {
                String[] columns = getSmsColumns(this.multiSimEnabled);
                for (Iterator event = this.threadIds.iterator(); event.hasNext(); ) {
                    long threadId = ((Long) event.next()).longValue();
                    boolean allCopied = true;
                    // Only messages of type 1, 2, 3 or 5 in this thread are read, oldest first.
                    Cursor cursor = this.resolver
                            .query(Telephony.Sms.CONTENT_URI, columns, "thread_id = " + threadId
                                    + " and type in (1,2,3,5)", null, "date asc");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String phoneNumber = cursor.getString(1);
                            if (TextUtils.isEmpty(phoneNumber)) {
                                // A message without an address takes the canonical address of the
                                // thread id found in column 6.
                                phoneNumber = queryAddressByThreadId(cursor.getLong(6));

                            }

                            SystemUtils.logDebug("getNumberByThreadId:" + phoneNumber);
                            if (TextUtils.isEmpty(phoneNumber)) {
                                allCopied = false;
                                // Inside a do-while, continue jumps to the moveToNext condition,
                                // so the cursor still advances, but this thread's conversation
                                // will not be deleted.
                                continue;
                            }
                            PrivacyContactEntry entry = new PrivacyContactEntry();
                            entry.setPhoneNumber(phoneNumber);
                            entry.setTimestamp(cursor.getLong(3));
                            // Column 2 (body) is stored through setDisplayName; with multi-SIM,
                            // column 7 goes to setStatus, and otherwise status is -1.
                            entry.setDisplayName(cursor.getString(2));
                            entry.setStatus(this.multiSimEnabled ? cursor.getInt(7) : -1);

                            int msgType = cursor.getInt(4);
                            // Type 5 is stored as 2; the other selected types are stored
                            // unchanged.
                            if (msgType == 5) {
                                msgType = 2;
                            }
                            entry.setSlot(msgType);
                            // Column 5 (read) becomes the entry's flags.
                            entry.setFlags(cursor.getInt(5));
                            Uri resultUrl = ContactUtils.insertMessage(activity, entry);
                            if (resultUrl != null) {
                                publishProgress(new Integer[]{++this.progressCount});
                            } else {
                                allCopied = false;
                            }
                        } while (cursor.moveToNext());

                    }

                    // The cursor is closed before the delete below. A thread whose query returned
                    // null or no rows keeps allCopied true, so outside login type 1 its
                    // conversation is still deleted.
                    ContactUtils.closeCursor(cursor);

                    // 登录类型为1时保留系统原记录
                    if (!privacyLoginTypeOne && allCopied) {
                        // Deletes the whole conversation by thread id once all its messages were
                        // copied.
                        this.resolver.delete(Uri.withAppendedPath(Telephony.Sms.Conversations.CONTENT_URI,
                                String.valueOf(threadId)), null, null);
                    }
                }

            }

            // Calls are copied after all SMS threads and keep advancing the same progressCount.
            if (callLogCount != 0) {
                importCallLogs();
            }

            // Example: with 0 messages and 0 calls copied the result is 3; with any item copied it
            // is 1, even if others failed.
            result = this.progressCount > 0 ? 1 : 3;

        }
        return Integer.valueOf(result);
    }

    @Override
    protected void onPostExecute(Object result) {
        // This runs on the main thread, which is why the dialog is closed here and not in
        // doInBackground.
        dismissProgressDialog((Integer) result);

    }

    @Override
    protected void onPreExecute() {
        if (importingNames) {
            this.nameCount = this.contactNumbers.size();
            createProgressDialog();
        } else {
            // The maximum is the call count plus the thread count passed to the constructor.
            this.totalCount = this.callLogCount + this.smsThreadCount;
            createProgressDialog();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Every publishProgress call passes an Integer[] holding the new count first, which this
        // cast and progress[0] rely on.
        Integer[] progress = (Integer[]) values;
        SystemUtils.logDebug("mProgressDialog!=null " + (progressDialog != null));
        if (progressDialog != null) {
            SystemUtils.logDebug("mProgressDialog.isShowing() " + (progressDialog.isShowing()));
        }
        updateProgress(progress[0]);

    }


}
