/*
 * Shows and edits the privacy contact name list. Rows come from NameUris.nameUri through an
 * adapter, while small listener classes in this package call back into the fragment's
 * package-visible fields and its showDialog ids 1 to 6. Adding works in two stages:
 * onActivityResult collects and normalizes numbers into the numbers field and starts
 * ImportNameTask, and when that finishes, showDialog(2) builds SQL clauses from the same numbers
 * to count matching call-log and SMS rows and offer to import them. Deletion builds a where clause
 * over flagged or selected numbers and hands it to DeleteConfirmListener. Running tasks are kept
 * in fields so onResume can re-show their progress.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Telephony;
import android.support.v4.content.CursorLoader;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私联系人名单视图
 */
public class NameFragment extends PrivacyContactsFragment {

    /**
     * Each dialog is held in a field so its listener and onDestroy can dismiss it; showDialog
     * replaces the reference whenever it builds a new one.
     */
    AlertDialog maxReachedDialog;
    AlertDialog importLogDialog;
    AlertDialog addModeDialog;
    AlertDialog deleteDialog;

    /**
     * Visible only outside edit mode, while deleteButton is visible only inside it (see
     * updateBottomBar).
     */
    private Button addButton;
    private Button deleteButton;

    // 点击列表项时弹出选项对话框所对应的姓名和号码
    String selectedName;
    /**
     * Set together with selectedName by ItemClickListener; read by OptionsDialogListener and by
     * showDialog ids 4 and 6.
     */
    String selectedNumber;

    /** 后台查询记录结果需要保存的新添加来电号码 */
    private List<String> numbers;

    /** 导入隐私联系人名单的任务 */
    PrivacyImportTask importNameTask;
    /** 导入隐私记录的异步任务 */
    PrivacyImportTask importLogTask;
    /** 不再显示该联系人时执行的异步任务 */
    DeletePrivacyTask restoreTask;

    // 底部按钮栏监听器
    private View.OnClickListener buttonListener = new BottomButtonListener(this);
    /** 选项菜单列表监听器 */
    private DialogInterface.OnClickListener optionsListener = new OptionsDialogListener(this);

    /**
     * 查询符合条件的行数.
     * 
     * @param resolver
     *            ContentResolver
     * @param uri
     *            查询的uri
     * @param projection
     *            查询的字段
     * @param selectionClause
     *            查询条件
     * @return 返回结果，共有的行数
     */
    private static int queryCount(ContentResolver resolver, final Uri uri, final String[] projection, final String selectionClause) {
        // A null cursor yields 0, so a failed query looks the same as no matching rows.
        int count = 0;
        Cursor cursor = resolver.query(uri, projection, selectionClause, null, null);
        if (cursor != null) {
            count = cursor.getCount();
        }
        ContactUtils.closeCursor(cursor);
        return count;
    }

    /**
     * 显示删除隐私联系人的提示框
     * 
     * @param phoneNumbers
     *            指定要删除的号码列表
     * @return AlertDialog对象，未选择号码时为null
     */
    private AlertDialog showDeleteDialog(List<String> phoneNumbers) {
        AlertDialog shownDialog = null;
        // With nothing selected, only a toast is shown and null is returned, so showDialog skips
        // its final show call.
        if (phoneNumbers.size() == 0) {
            SystemUtils.showToast(activity, R.string.prompt_todo_select);
        } else {
            // The clause is fixed now and handed to DeleteConfirmListener, so later flag changes
            // do not alter what gets deleted.
            String where = buildPhoneWhereClause("phone_number", phoneNumbers);
            deleteDialog = null;

            final LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_privacyname_remove, null);
            // The checkbox lives in the dialog layout and is passed on so the confirm listener can
            // read its state when OK is pressed.
            CheckBox chkRemovelog = (CheckBox) layout.findViewById(R.id.chk_removelog);
            DialogInterface.OnClickListener okListener = new DeleteConfirmListener(this, where, chkRemovelog);
            DialogInterface.OnClickListener cancelListener = new DeleteCancelListener(this);

            deleteDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_prompt).setView(layout).setPositiveButton(R.string.ok, okListener)
                    .setNegativeButton(R.string.cancel, cancelListener).create();
            deleteDialog.show();
            shownDialog = deleteDialog;
        }
        return shownDialog;
    }

    /**
     * 从末尾起每四位加空格分组显示电话号码
     * 
     * @param number
     *            电话号码
     * @return 分组显示的电话号码
     */
    private static String reverseAndSpace(String number) {
        char[] charArr = number.toCharArray();
        List<Character> list = new ArrayList<Character>();
        final int strGroup = 4;
        int tag = strGroup;
        // Walks the characters from the end and inserts a space after every fourth one; example:
        // 13800138000 is collected as 0008 3100 831 and reversed to 138 0013 8000.
        for (int i = charArr.length - 1; i >= 0; i--) {
            list.add(charArr[i]);
            tag--;
            if (tag == 0) {
                tag = strGroup;
                list.add(' ');
            }
        }
        char[] reverseArr = new char[list.size()];
        for (int i = 0, size = reverseArr.length; i < size; i++) {
            reverseArr[i] = list.get(size - i - 1);
        }
        // trim drops the leading space left when the length is a multiple of four, so 12345678
        // becomes 1234 5678.
        String returnVal = String.valueOf(reverseArr).trim();
        SystemUtils.logDebug("getSpaceNumber" + returnVal);
        return returnVal;
    }

    /**
     * 构建指定电话号码字段的SQL查询条件
     * 
     * @param strPropety
     *            判断的字段
     * @param numbers
     *            电话号码列表
     * @return 查询条件
     */
    private static String buildPhoneWhereClause(String strPropety, List<String> numbers) {
        StringBuffer buffer = new StringBuffer();
        final int size = numbers.size();
        String num;
        // Each number adds one condition, or two when it has 10 or 11 characters, and all
        // conditions are joined with or.
        for (int i = 0; i < size; i++) {
            num = numbers.get(i);
            // Numbers that ValidationUtils accepts as mobile numbers match by suffix with like
            // '%number', so stored values with extra leading characters still match; other numbers
            // must match exactly.
            if (ValidationUtils.isValidMobileNumber(num)) {
                // sqlEscapeString wraps the value in quotes and doubles any single quote, so a
                // number cannot end the SQL string literal.
                buffer.append(strPropety + " like " + DatabaseUtils.sqlEscapeString("%" + num) + " ");
            } else {
                buffer.append(strPropety + " = " + DatabaseUtils.sqlEscapeString(num) + " ");
            }

            // Example for 13800138000 taken as a mobile number with field number: number like
            // '%13800138000' or number like '%138 0013 8000', which also matches copies stored
            // with a space every four digits from the end.
            if (num.length() == 10 || num.length() == 11) {
                buffer.append(" or ");
                buffer.append(strPropety + " like " + DatabaseUtils.sqlEscapeString("%" + reverseAndSpace(num)) + " ");
            }
            // No or follows the last entry; an empty list returns an empty string.
            if (i != size - 1) {
                buffer.append(" or ");
            }
        }
        return String.valueOf(buffer);
    }

    /**
     * Shows the dialog for the given id
     */
    void showDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            maxReachedDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_prompt).setMessage(R.string.prompt_addname_reachmax)
                    .setPositiveButton(R.string.ok, new MaxReachedDialogListener(this)).create();
            maxReachedDialog.show();
            dialog = maxReachedDialog;
            break;
        case 2:
            // 如果短信记录或通话记录有相关号码（隐私联系人）的记录，则询问是否导入到隐私记录中
            final String where = buildPhoneWhereClause("number", numbers);
            List<Long> canonicalAddresses = getConversationIds();
            String ids_str = joinIds(canonicalAddresses);

            String selection = "thread_id in (" + ids_str + ") and type in (1,2,3,5) ";
            final int callLogCount = queryCount(resolver, CallLog.Calls.CONTENT_URI, new String[] { "_id" }, where);
            final int smsCount = queryCount(resolver, Telephony.Sms.CONTENT_URI, new String[] { "_id" }, selection);
            // The prompt appears only if at least one call-log or SMS row matches; otherwise no
            // dialog is built and dialog stays null.
            if (callLogCount + smsCount != 0) {
                // An earlier prompt is closed before the field is overwritten.
                dismissDialog(importLogDialog);

                importLogDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_prompt).setMessage(R.string.prompt_importlog)
                        .setPositiveButton(R.string.ok, new ImportLogConfirmListener(this, where, canonicalAddresses, callLogCount, smsCount))
                        .setNegativeButton(R.string.cancel, new ImportLogCancelListener(this)).create();
                importLogDialog.show();
                dialog = importLogDialog;
            }

            break;
        case 3:
            // Item positions map to AddModeListener's which values: 0 opens the SMS picker, 1 the
            // call log picker, 2 the contacts picker and 3 manual entry.
            String[] stringArray = getActivity().getResources().getStringArray(R.array.selete_mode_add);
            DialogInterface.OnClickListener listener = new AddModeListener(this);
            addModeDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_prompt).setItems(stringArray, listener).setTitle(R.string.add_privacyname)
                    .create();
            addModeDialog.show();
            dialog = addModeDialog;
            break;
        case 4:
            // 点击列表项弹出的选项对话框
            String title = TextUtils.isEmpty(selectedName) ? selectedNumber : selectedName;
            String[] items = activity.getResources().getStringArray(R.array.handler_name_pop);
            // The options dialog is stored in the inherited dialog field, which
            // OptionsDialogListener dismisses and onDestroy closes.
            this.dialog = showListDialog(title, items, optionsListener);
            this.dialog.show();
            dialog = this.dialog;
            break;
        case 5:
            // 删除隐私联系人的提示框
            List<String> numbers = adapter.getFlaggedNumbers();
            dialog = showDeleteDialog(numbers);
            break;
        case 6:
            // 不再显示
            List<String> flagNumbers = new ArrayList<String>();
            flagNumbers.add(selectedNumber);
            dialog = showDeleteDialog(flagNumbers);
            break;
        default:
            break;
        }
        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * 用逗号连起来的id
     * 
     * @param canonicalAddresses
     *            id列表
     * @return String
     */
    private static String joinIds(List<Long> canonicalAddresses) {

        int aSize = canonicalAddresses.size();
        int tmp;
        StringBuffer ids = new StringBuffer();

        // Example: [3, 7, 9] becomes 3,7,9, and an empty list gives an empty string.
        for (int i = 0; i < aSize; i++) {
            tmp = i;
            ids.append(canonicalAddresses.get(tmp));
            if (i == aSize - 1) {
                break;
            } else {
                ids.append(",");
            }

        }

        String ids_str = String.valueOf(ids);
        return ids_str;
    }

    /**
     * 得到ids
     * 
     * @return List<Long>
     */
    private List<Long> getConversationIds() {
        List<Long> mIds = new ArrayList<Long>();
        // First pass: read the mms-sms canonical-addresses table and keep, without duplicates,
        // each address id whose normalized address is in the numbers field.
        Uri uri = Uri.withAppendedPath(Uri.parse("content://mms-sms"), "canonical-addresses");
        Cursor cursor = resolver.query(uri, new String[] { "_id", "address" }, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Long id = cursor.getLong(0);
                String number = cursor.getString(1);
                // Addresses go through ContactUtils.normalizeNumber, the same call applied to
                // picked numbers in onActivityResult, so both sides compare in the same form.
                if (numbers.contains(ContactUtils.normalizeNumber(number)) && !mIds.contains(id)) {
                    mIds.add(id);
                }
            } while (cursor.moveToNext());
        }
        ContactUtils.closeCursor(cursor);
        // Second pass: query the conversations list with simple=true and collect, without
        // duplicates, the thread ids whose recipient_ids is one of the matched address ids.
        Uri uri1 = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
        String selection = " recipient_ids in (" + joinIds(mIds) + ")";
        SystemUtils.logDebug(selection);
        List<Long> mIds2 = new ArrayList<Long>();
        Cursor cursor1 = resolver.query(uri1, new String[] { "_id" }, selection, null, null);
        if (cursor1 != null && cursor1.moveToFirst()) {
            do {
                if (!mIds2.contains(cursor1.getLong(0))) {
                    mIds2.add(cursor1.getLong(0));
                }
            } while (cursor1.moveToNext());
        }
        ContactUtils.closeCursor(cursor1);
        // The returned values are thread ids, which showDialog(2) uses in its thread_id filter on
        // SMS.
        return mIds2;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.tabwidget_privacycontact_name;
    }

    @Override
    public final ListView findListView(View root) {
        return (ListView) root.findViewById(R.id.list);
    }

    @Override
    public final void updateBottomBar(boolean editMode) {
        super.updateBottomBar(editMode);
        if (editMode) {
            addButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final View findEmptyView(View root) {
        View emptyView = root.findViewById(android.R.id.empty);
        // Fills both lines of the empty view with the name-list texts.
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_line1);
        emptyText.setText(R.string.prompt_emty_name_line1);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_line2);
        emptyText.setText(R.string.prompt_emty_name_line2);
        return emptyView;
    }

    @Override
    public final NameLookupAdapter createAdapter() {
        CursorLoader loader = new CursorLoader(activity, NameUris.nameUri, PrivacyProjections.NAME_COLUMNS, null, null, null);
        // loadInBackground is called directly, so the query runs on whichever thread calls
        // createAdapter.
        Cursor cursor = loader.loadInBackground();
        // The adapter is also stored in the inherited adapter field, which the listeners and
        // showDialog(5) read.
        adapter = new NameCursorAdapter(this, activity, cursor);
        return adapter;
    }

    @Override
    public final AdapterView.OnItemLongClickListener createLongClickListener() {
        return new ItemLongClickListener(this);
    }

    @Override
    public final AdapterView.OnItemClickListener createItemClickListener() {
        return new ItemClickListener(this);
    }

    @Override
    public final void loadData() {

        queryHandler.cancelOperation(53);
        queryHandler.startQuery(53, null, NameUris.nameUri, PrivacyProjections.NAME_COLUMNS, null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Toast toast = null;
        // Results other than RESULT_OK, such as a cancelled picker, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 号码选择、联系人选择（4：短信，5：联系人，6：通话记录）
            if (requestCode == 4 || requestCode == 5 || requestCode == 6) {

                // Pickers return the chosen numbers as a string list extra named numbers; null or
                // empty means there is nothing to add.
                List<String> selectedNumbers = data.getStringArrayListExtra("numbers");

                if (selectedNumbers == null || selectedNumbers.isEmpty()) {
                    return;
                }

                List<String> tempNumbers = new ArrayList<String>();
                // A single number gets a plain toast with the rejection reason; with several, each
                // toast is prefixed with the rejected number and reuses the same Toast object.
                if (selectedNumbers.size() == 1) {
                    // 单个手机号码选择
                    String number = selectedNumbers.get(0);
                    int result = ContactUtils.validateNewNumber(activity, number);
                    // validateNewNumber returns -1 to accept; any other value is a string resource
                    // id explaining the rejection.
                    if (result == -1) {
                        // Accepted numbers keep only their network portion and are then
                        // normalized, the form that getConversationIds compares against.
                        tempNumbers.add(ContactUtils.normalizeNumber(PhoneNumberUtils.extractNetworkPortion(number)));
                    } else {
                        SystemUtils.showToast(activity, result);
                    }
                } else {
                    String number;
                    int result;
                    for (int i = 0; i < selectedNumbers.size(); i++) {
                        number = selectedNumbers.get(i);
                        result = ContactUtils.validateNewNumber(activity, number);
                        if (result == -1) {
                            String item = ContactUtils.normalizeNumber(PhoneNumberUtils.extractNetworkPortion(number));
                            // Numbers that are equal after normalization are added once, so two
                            // formats of the same number yield one entry.
                            if (!tempNumbers.contains(item)) {
                                tempNumbers.add(item);
                            }

                        } else {
                            toast = SystemUtils.showToast(activity, number + activity.getString(result), toast);
                        }
                    }
                }

                // ImportNameTask's follow-up call to showDialog(2) reads this list, so it must not
                // change until that task finishes.
                numbers = tempNumbers;

                // If every picked number was rejected, no task starts.
                if (numbers.isEmpty()) {
                    return;
                }
                importNameTask = new ImportNameTask(this, activity, numbers);
                importNameTask.execute();
            } else if (requestCode == 7 || requestCode == 8) {
                // 7：手动输入，8：编辑姓名
                String newName = data.getStringExtra("newName");
                String newNumber = data.getStringExtra("newNumber");
                String oldNumber = data.getStringExtra("oldNumber");

                // Matching old and new numbers means only the name changed, so the name is written
                // to the name, message and call tables without touching the number.
                if (oldNumber.equals(newNumber)) {
                    // 仅名称已修改
                    ContentValues values = new ContentValues();
                    values.put("custom_name", newName);
                    resolver.update(NameUris.nameUri, values, "phone_number = " + DatabaseUtils.sqlEscapeString(newNumber), null);
                    resolver.update(MessageUris.messageUri, values, "phone_number = " + DatabaseUtils.sqlEscapeString(newNumber), null);
                    resolver.update(CallUris.callUri, values, "phone_number = " + DatabaseUtils.sqlEscapeString(newNumber), null);
                } else {
                    // 新增或电话号码已修改
                    if (requestCode == 8) {
                        // 先删除旧的
                        resolver.delete(NameUris.nameUri, "phone_number = " + DatabaseUtils.sqlEscapeString(oldNumber), null);
                    }
                    // 手动输入且名称为空，则自动得到联系人名称
                    if (requestCode == 7 && newName.equals("")) {
                        newName = ContactUtils.lookupContactName(resolver, newNumber);
                    }
                    // 再插入新的号码
                    ContentValues values = new ContentValues();
                    values.put("custom_name", newName);
                    values.put("phone_number", newNumber);
                    // Message and call rows are updated only if the insert returned a uri; a null
                    // uri also skips the import prompt.
                    Uri uri = resolver.insert(NameUris.nameUri, values);
                    if (uri != null) {
                        // 更新短信、通话记录
                        resolver.update(MessageUris.messageUri, values, "phone_number = " + DatabaseUtils.sqlEscapeString(newNumber), null);
                        resolver.update(CallUris.callUri, values, "phone_number = " + DatabaseUtils.sqlEscapeString(newNumber), null);

                        // 询问是否导入到隐私记录中
                        numbers = new ArrayList<String>();
                        numbers.add(newNumber);
                        // numbers is reset to hold only this number, so the import-records prompt
                        // looks only at it.
                        showDialog(2);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.logDebug("NameFragment   onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        addButton = (Button) root.findViewById(R.id.btn_bottom_add);
        deleteButton = (Button) root.findViewById(R.id.btn_bottom_delete);
        // Both buttons share one BottomButtonListener, which tells them apart by view id.
        addButton.setOnClickListener(buttonListener);
        deleteButton.setOnClickListener(buttonListener);
        SystemUtils.logDebug("NameFragment   onCreateView");
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes all five dialog references, including the inherited options dialog, to
        // dismissDialog.
        dismissDialog(maxReachedDialog);
        dismissDialog(importLogDialog);
        dismissDialog(addModeDialog);
        dismissDialog(dialog);
        dismissDialog(deleteDialog);
        SystemUtils.logDebug("NameFragment   onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SystemUtils.logDebug("NameFragment   onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        SystemUtils.logDebug("NameFragment   onPause");

    }

    @Override
    public void onResume() {
        SystemUtils.logDebug("null==importLogTask " + (importLogTask != null));
        // A task field stays non-null until that task's completion callback clears it, so any task
        // still running gets its progress shown again when the fragment returns.
        if (importLogTask != null) {
            importLogTask.showProgressDialog();
        }
        if (importNameTask != null) {
            importNameTask.showProgressDialog();
        }

        if (restoreTask != null) {
            restoreTask.showProgress();
        }
        super.onResume();
        SystemUtils.logDebug("NameFragment   onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        SystemUtils.logDebug("NameFragment   onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        SystemUtils.logDebug("NameFragment   onStop");
    }
}
