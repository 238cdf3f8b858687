/*
 * Builds the action menu for one firewall log record and runs the add-to-black-or-white-list flow.
 * The constructor stores the record details, fills the menu labels from the log type and wraps
 * them in an AlertDialog whose item clicks go to ItemClickDialogListener. processAddIntent
 * validates an add request, counts the rows of the target list and shows a confirmation whose OK
 * button reaches addToList, which rechecks the limit and duplicates before inserting into the name
 * list. number, blockType and duplicateCount are written by processAddIntent and read by
 * addToList, so processAddIntent must run first on the same instance.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class LogItemDialog {

     private DialogInterface.OnClickListener itemListener;
     /**
      * Menu labels in display order; a label's position is the item index the menu listener
      * receives, so the order set in populateItems matters.
      */
     private CharSequence itemLabels[];
     private String smsBody;
     private Long recordId;
     private String contactName;
     String displayNumber;
     String number;
     String addBy;
     int logType;
     String blockType;
     /**
      * Rows already stored for the target block type, taken from processAddIntent's query; it
      * stays 0 when the query returns no cursor, which lets the 1000-row check pass.
      */
     int duplicateCount;
     private Context context;
     /**
      * Action menu built once in the constructor from itemLabels.
      */
     Dialog menuDialog;
     final LogListActivity activity;
     /**
      * Most recent confirmation, error or notice dialog from processAddIntent or addToList;
      * addToList dismisses it after a successful insert.
      */
     Dialog confirmDialog;

     public LogItemDialog(LogListActivity activity, Activity context, Long recordId, String smsBody, int logType, String contactName, String displayNumber) {
          this.activity = activity;
          confirmDialog = null;
          duplicateCount = 0;
          ItemClickDialogListener listener = new ItemClickDialogListener(this);
          itemListener = listener;
          this.context = context;
          this.logType = logType;
          this.recordId = recordId;
          this.contactName = contactName;
          this.displayNumber = displayNumber;
          this.smsBody = smsBody;
          // populateItems needs logType and context already set, because it picks labels by type
          // and resolves them through the context.
          this.populateItems();
          String title;
          // Title example: name "Home" with number 555 gives "Home(555)"; a null or empty name
          // gives just the number.
          if (TextUtils.isEmpty(this.contactName)) {
               title = this.displayNumber;
          } else {
               StringBuilder builder = new StringBuilder(String.valueOf(this.contactName));
               String number = this.displayNumber;
               builder = builder.append("(").append(number).append(")");
               title = builder.toString();
          }

          AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
          AlertDialog.Builder titledBuilder = dialogBuilder.setTitle(title);
          CharSequence[] labels = itemLabels;
          AlertDialog dialog = titledBuilder.setItems(labels, itemListener).create();
          menuDialog = dialog;
     }

     // Reads the list type and entry from the intent and asks the user to confirm adding it.
     static void processAddIntent(LogItemDialog dialog, Intent intent) {
          // The name-list URI is filled in first, so the intent carries a data URI even when the
          // request is rejected later.
          if (intent.getData() == null) {
               intent.setData(NameSettingContract.NAMELIST_URI);
          }
          dialog.blockType = intent.getStringExtra("blocktype");
          // Only these four block types go on; any other value, null included, ends the method
          // with nothing shown.
          if (TextUtils.equals(dialog.blockType, "blacklist") || TextUtils.equals(dialog.blockType, "whitelist")
                    || TextUtils.equals(dialog.blockType, "blackname") || TextUtils.equals(dialog.blockType, "whitename")) {
               // The entry sits in the extra whose key equals the block type; for example,
               // blocktype "whitelist" means the number is in the "whitelist" extra.
               dialog.number = intent.getStringExtra(dialog.blockType);
               SystemUtils.logDebug("AddBlackWhiteList", "add " + dialog.number + " to firewall " + dialog.blockType);
               dialog.addBy = intent.getStringExtra("addby");
               // A null or empty entry is ignored without any dialog.
               if (dialog.number != null && !TextUtils.equals(dialog.number, "")) {
                    String selection;
                    int messageId;
                    // Name types count rows of the list with the same colour, so blackname counts
                    // blacklist rows and whitename counts whitelist rows.
                    if (TextUtils.equals(dialog.blockType, "blackname")) {
                         selection = "block_type = 'blacklist'";
                         messageId = R.string.alert_dialog_add_black_name_confirm;
                    } else if (TextUtils.equals(dialog.blockType, "whitename")) {
                         selection = "block_type = 'whitelist'";
                         messageId = R.string.alert_dialog_add_white_name_confirm;
                    } else if (TextUtils.equals(dialog.blockType, "whitelist")) {
                         selection = "block_type = '" + dialog.blockType + "'";
                         messageId = R.string.alert_dialog_add_white_list_confirm;
                    } else {
                         if (!TextUtils.equals(dialog.blockType, "blacklist")) {
                              return;
                         }
                         selection = "block_type = '" + dialog.blockType + "'";
                         messageId = R.string.alert_dialog_add_black_list_confirm;
                    }

                    // Only the number types need a non-empty network portion; an entry with no
                    // dialable characters gets the error dialog, while name types skip this check.
                    boolean isNumberList = TextUtils.equals(dialog.blockType, "whitelist")
                              || TextUtils.equals(dialog.blockType, "blacklist");
                    if (!isNumberList || !TextUtils.isEmpty(PhoneNumberUtils.extractNetworkPortion(dialog.number))) {
                         // Only the row count is used, so the projection is the id column alone
                         // and the sort order has no effect.
                         Cursor cursor = dialog.activity.getContentResolver().query(NameSettingContract.NAMELIST_URI,
                                   LogListActivity.idProjection, selection, null, "_ID DESC");
                         if (cursor != null) {
                              dialog.duplicateCount = cursor.getCount();
                              cursor.close();
                         }
                         // The confirmation is kept in confirmDialog so that addToList can dismiss
                         // it after inserting.
                         dialog.confirmDialog = new AlertDialog.Builder(dialog.activity).setTitle(R.string.dialog_title_prompt)
                                   .setMessage(messageId)
                                   .setPositiveButton(android.R.string.ok, new ConfirmAddListener(dialog))
                                   .setNegativeButton(android.R.string.cancel, new CancelListener(dialog)).create();
                         dialog.confirmDialog.show();
                    } else {
                         dialog.confirmDialog = new AlertDialog.Builder(dialog.activity).setTitle(R.string.dialog_title_prompt)
                                   .setMessage(R.string.alert_dialog_error_number)
                                   .setPositiveButton(android.R.string.ok, new DismissErrorListener(dialog)).create();
                         dialog.confirmDialog.show();
                    }
               }
          }
     }

     private void populateItems() {
          ArrayList items = new ArrayList();
          items.add(Integer.valueOf(R.string.handleitem_addto_whitelist));
          items.add(Integer.valueOf(R.string.handleitem_addto_blacklist));
          items.add(Integer.valueOf(R.string.handleitem_addto_contacts));
          items.add(Integer.valueOf(R.string.handleitem_make_call));
          items.add(Integer.valueOf(R.string.handleitem_send_sms));
          // Extra actions by log type: 1 adds delete, restore to inbox and forward; 2 adds forward
          // only; 3 adds delete and restore to call records; any other type keeps the five common
          // actions. Type 3 thus yields 7 labels at indexes 0 to 6.
          switch (logType) {
               case 1:
                    items.add(Integer.valueOf(R.string.handleitem_delete_item));
                    items.add(Integer.valueOf(R.string.handleitem_restore_inbox));
                    items.add(Integer.valueOf(R.string.handleitem_forward_sms));
                    break;
               case 2:
                    items.add(Integer.valueOf(R.string.handleitem_forward_sms));
                    break;
               case 3:
                    items.add(Integer.valueOf(R.string.handleitem_delete_item));
                    items.add(Integer.valueOf(R.string.handleitem_restore_callrecords));
                    break;
               default:
                    break;
          }

          int count = items.size();
          itemLabels = new CharSequence[count];
          int index = 0;

          // Resource ids are resolved to strings here, so the labels are fixed when the dialog is
          // built.
          while (index < count) {
               Integer labelId = (Integer) items.get(index);
               itemLabels[index] = context.getString(labelId.intValue());
               index++;
          }

     }

     // Adds the confirmed entry to the black or white list unless the list is full or already has it.
     static void addToList(LogItemDialog dialog) {
          // Defaults suit a black number; the branches below swap in the messages for names or
          // white entries.
          int toastId = R.string.ext_add_black_number_toast;
          int duplicateId = R.string.alert_dialog_dup_number_black_list;
          if (!TextUtils.isEmpty(dialog.number)) {
               // The limit uses the count taken when the confirmation was shown; at 1000 or more
               // the entry is refused with a notice and nothing is inserted.
               if (dialog.duplicateCount >= 1000) {
                    dialog.confirmDialog = new AlertDialog.Builder(dialog.activity).setTitle(R.string.dialog_title_prompt)
                              .setMessage(R.string.alert_dialog_name_content)
                              .setPositiveButton(android.R.string.ok, new DismissLimitListener(dialog)).create();
                    dialog.confirmDialog.show();
               } else {
                    // The key is the network portion for every type; the name branches below
                    // change only listKind and the messages, so names are keyed the same way.
                    String key = PhoneNumberUtils.extractNetworkPortion(dialog.number);
                    String listKind = null;
                    if (TextUtils.equals(dialog.blockType, "blacklist")) {
                         key = PhoneNumberUtils.extractNetworkPortion(dialog.number);
                         listKind = "black";
                    } else if (TextUtils.equals(dialog.blockType, "blackname")) {
                         duplicateId = R.string.alert_dialog_dup_name_black_list;
                         toastId = R.string.ext_add_black_name_toast;
                         listKind = "black";
                    } else if (TextUtils.equals(dialog.blockType, "whitelist")) {
                         duplicateId = R.string.alert_dialog_dup_number_white_list;
                         toastId = R.string.ext_add_white_number_toast;
                         key = PhoneNumberUtils.extractNetworkPortion(dialog.number);
                         listKind = "white";
                    } else if (TextUtils.equals(dialog.blockType, "whitename")) {
                         duplicateId = R.string.alert_dialog_dup_name_white_list;
                         toastId = R.string.ext_add_white_name_toast;
                         listKind = "white";
                    }

                    // The duplicate check uses the same key and list colour that would be
                    // inserted, and a match shows a notice instead of inserting.
                    if (FirewallUtils.hasBlockEntry(dialog.activity.getContentResolver(), key, listKind, false)) {
                         dialog.confirmDialog = new AlertDialog.Builder(dialog.activity).setTitle(R.string.dialog_title_prompt)
                                   .setMessage(duplicateId)
                                   .setPositiveButton(android.R.string.ok, new DismissDuplicateListener(dialog)).create();
                         dialog.confirmDialog.show();
                    } else {
                         ContentValues values = new ContentValues();
                         // Anything other than the two white types is stored as blacklist, so
                         // blackname rows share block_type with blacklist rows.
                         String listType = !dialog.blockType.equals("whitename") && !dialog.blockType.equals("whitelist")
                                   ? "blacklist" : "whitelist";
                         values.put("phone_number_key", key);
                         // New entries apply to both calls and messages.
                         values.put("for_call", Boolean.valueOf(true));
                         values.put("for_sms", Boolean.valueOf(true));
                         values.put("block_type", listType);
                         dialog.activity.getContentResolver().insert(NameSettingContract.NAMELIST_URI, values);
                         Toast.makeText(dialog.activity, toastId, Toast.LENGTH_LONG).show();
                         // The confirmation closes after the insert; the limit and duplicate paths
                         // instead point confirmDialog at their notice.
                         dialog.confirmDialog.dismiss();
                    }
               }
          }
     }

     /**
      * Opens an SMS compose screen via ACTION_SENDTO with an empty smsto: address and the logged
      * message body prefilled.
      */
     protected final void sendSms() {
          Intent intent = new Intent();
          String body = smsBody;
          intent.setAction("android.intent.action.SENDTO");
          Uri uri = Uri.parse("smsto:");
          intent.setData(uri);
          intent.putExtra("sms_body", body);
          LogListActivity owner = activity;
          owner.startActivity(intent);
     }

     /**
      * Narrows the activity's shared selection to this record, so id 42 gives "_id = 42", and then
      * asks the activity to create dialog 2 when restoring or dialog 1 otherwise. Listeners that
      * read activity.selection at click time then act on just this record.
      */
     protected final void setRecordFilter(boolean restore) {
          StringBuilder builder = new StringBuilder("_id = ");
          Long id = recordId;
          String selection = builder.append(id).toString();
          LogListActivity owner = activity;
          owner.selection = selection;
          byte dialogId;
          if (restore) {
               dialogId = 2;
          } else {
               dialogId = 1;
          }

          owner.createDialog(dialogId);
     }
}
