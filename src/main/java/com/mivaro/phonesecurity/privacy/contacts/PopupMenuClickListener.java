/*
 * Handles choices in the long-press popup, using the customName and phoneNumber that
 * MessageThreadLongClickListener stored on the fragment. Item 0 opens the conversation unless the
 * fragment's isPasswordLogin is set, item 1 dials the number, item 2 asks to restore and item 3
 * asks to delete that number's messages. Items 2 and 3 build the same confirmation dialog as the
 * bottom bar, stored in confirmDialog with OK and Cancel listeners, but for one escaped number
 * instead of the flagged set.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class PopupMenuClickListener implements DialogInterface.OnClickListener {
    final PrivacyMessageFragment fragment;

    PopupMenuClickListener(PrivacyMessageFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The popup is dismissed first for every index, including any index not matched below.
        PrivacyMessageFragment.dismissDialog(this.fragment.popupDialog);
        switch (which) {
            case 0:
                // When isPasswordLogin is set, choosing item 0 only closes the popup.
                if (!PopupMenuClickListener.this.fragment.isPasswordLogin) {
                    ContactUtils.startMessageActivity(PopupMenuClickListener.this.fragment.activity,
                                                      PopupMenuClickListener.this.fragment.customName,
                                                      PopupMenuClickListener.this.fragment.phoneNumber);
                }
                break;
            case 1:
                // Dials the number recorded at long-press time, not the displayed name.
                ContactUtils.dialNumber(PopupMenuClickListener.this.fragment.activity, PopupMenuClickListener.this.fragment.phoneNumber);
                break;

            case 2:

                // Quoting makes the IN list hold exactly one literal; for example, 555 becomes
                // '555', giving "phone_number in ('555' ) ".
                String idsNumber2 = DatabaseUtils.sqlEscapeString(String.valueOf(PopupMenuClickListener.this.fragment.phoneNumber));
                // Fixed to false, so this item shows the restore prompt and its OK button starts a
                // background restore.
                boolean isDelete2 = false;


                if (TextUtils.isEmpty(idsNumber2)) {
                    SystemUtils.showToast(this.fragment.activity, R.string.prompt_todo_select);
                } else {

                    String whereClause = "phone_number in (" + idsNumber2 + " ) ";
                    PopupMenuClickListener.this.fragment.confirmDialog = null;
                    int msgId = isDelete2 ? R.string.prompt_message_delete : R.string.prompt_message_restore;


                    DeleteOrRestoreClickListener deleteListener = new DeleteOrRestoreClickListener(PopupMenuClickListener.this.fragment, isDelete2, whereClause);
                    ConfirmCancelListener cancelListener =
                            new ConfirmCancelListener(PopupMenuClickListener.this.fragment);

                    // Saved on the fragment before show() because both dialog listeners dismiss it
                    // through that field.
                    PopupMenuClickListener.this.fragment.confirmDialog = new AlertDialog.Builder(PopupMenuClickListener.this.fragment.activity)
                            .setTitle(R.string.dialog_title_prompt)
                            .setMessage(msgId)
                            .setPositiveButton(R.string.ok, deleteListener)
                            .setNegativeButton(R.string.cancel, cancelListener)
                            .create();

                    PopupMenuClickListener.this.fragment.confirmDialog.show();
                }

                break;
            case 3:

                String idsNumber = DatabaseUtils.sqlEscapeString(String.valueOf(PopupMenuClickListener.this.fragment.phoneNumber));
                // Fixed to true, so this item shows the delete prompt and its OK button deletes
                // the rows directly.
                boolean isDelete = true;


                if (TextUtils.isEmpty(idsNumber)) {
                    SystemUtils.showToast(this.fragment.activity, R.string.prompt_todo_select);
                } else {

                    String whereClause = "phone_number in (" + idsNumber + " ) ";
                    PopupMenuClickListener.this.fragment.confirmDialog = null;
                    int msgId = isDelete ? R.string.prompt_message_delete : R.string.prompt_message_restore;


                    DeleteOrRestoreClickListener deleteListener = new DeleteOrRestoreClickListener(PopupMenuClickListener.this.fragment, isDelete, whereClause);
                    ConfirmCancelListener cancelListener =
                            new ConfirmCancelListener(PopupMenuClickListener.this.fragment);

                    // It replaces any earlier confirmDialog reference, so the listeners act on
                    // this newest dialog.
                    PopupMenuClickListener.this.fragment.confirmDialog = new AlertDialog.Builder(PopupMenuClickListener.this.fragment.activity)
                            .setTitle(R.string.dialog_title_prompt)
                            .setMessage(msgId)
                            .setPositiveButton(R.string.ok, deleteListener)
                            .setNegativeButton(R.string.cancel, cancelListener)
                            .create();

                    PopupMenuClickListener.this.fragment.confirmDialog.show();
                }

                break;
        }
    }

}
