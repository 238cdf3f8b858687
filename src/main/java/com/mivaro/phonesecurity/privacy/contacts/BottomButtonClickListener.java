/*
 * Handles the edit-mode bottom bar's delete and restore buttons in the message tab. It asks the
 * fragment's adapter for the flagged phone numbers joined into one string. If none are flagged it
 * shows a toast; otherwise it builds a confirmation dialog whose OK button runs a
 * DeleteOrRestoreClickListener carrying a "phone_number in (...)" where clause, and whose Cancel
 * button runs a ConfirmCancelListener. Both listeners dismiss the dialog through the fragment's
 * confirmDialog field, so that field is set before show() is called. The two cases differ only in
 * the delete flag passed on.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class BottomButtonClickListener implements View.OnClickListener {
    /**
     * Fragment whose adapter, activity and confirmDialog field this listener reads and writes; the
     * same instance is handed to the dialog listeners created below.
     */
    final PrivacyMessageFragment fragment;

    BottomButtonClickListener(PrivacyMessageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Joined selection of the latest click, overwritten on every delete or restore click.
     */
    String selectedNumber;

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.btn_bottom_delete:
                // The joined string is placed unchanged inside the IN list below.
                selectedNumber = this.fragment.adapter.joinFlaggedNumbers();

                String idsNumber = this.selectedNumber;
                // Fixed to true here, so msgId resolves to the delete prompt and the OK listener
                // deletes rows.
                boolean isDelete = true;


                // A null or empty string means nothing is flagged; only a toast appears and no
                // dialog is built.
                if (TextUtils.isEmpty(idsNumber)) {
                    SystemUtils.showToast(this.fragment.activity, R.string.prompt_todo_select);
                } else {

                    // Example: with a joined string X the clause reads "phone_number in (X ) ",
                    // and DeleteOrRestoreClickListener uses it as given.
                    String whereClause = "phone_number in (" + idsNumber + " ) ";
                    BottomButtonClickListener.this.fragment.confirmDialog = null;
                    int msgId = isDelete ? R.string.prompt_message_delete : R.string.prompt_message_restore;


                    DeleteOrRestoreClickListener deleteListener = new DeleteOrRestoreClickListener(BottomButtonClickListener.this.fragment, isDelete, whereClause);
                    ConfirmCancelListener cancelListener =
                            new ConfirmCancelListener(BottomButtonClickListener.this.fragment);

                    // Stored on the fragment before show() because both the OK and the Cancel
                    // listener dismiss the dialog through fragment.confirmDialog.
                    BottomButtonClickListener.this.fragment.confirmDialog = new AlertDialog.Builder(BottomButtonClickListener.this.fragment.activity)
                            .setTitle(R.string.dialog_title_prompt)
                            .setMessage(msgId)
                            .setPositiveButton(R.string.ok, deleteListener)
                            .setNegativeButton(R.string.cancel, cancelListener)
                            .create();

                    BottomButtonClickListener.this.fragment.confirmDialog.show();
                }

                break;
            case R.id.btn_bottom_restore:

                selectedNumber = this.fragment.adapter.joinFlaggedNumbers();


                String idsNumber2 = this.selectedNumber;
                // Fixed to false, so this branch shows the restore prompt and the OK listener
                // starts a background restore instead of deleting.
                boolean isDelete2 = false;


                if (TextUtils.isEmpty(idsNumber2)) {
                    SystemUtils.showToast(this.fragment.activity, R.string.prompt_todo_select);
                } else {

                    String whereClause = "phone_number in (" + idsNumber2 + " ) ";
                    BottomButtonClickListener.this.fragment.confirmDialog = null;
                    int msgId = isDelete2 ? R.string.prompt_message_delete : R.string.prompt_message_restore;


                    DeleteOrRestoreClickListener deleteListener = new DeleteOrRestoreClickListener(BottomButtonClickListener.this.fragment, isDelete2, whereClause);
                    ConfirmCancelListener cancelListener =
                            new ConfirmCancelListener(BottomButtonClickListener.this.fragment);

                    BottomButtonClickListener.this.fragment.confirmDialog = new AlertDialog.Builder(BottomButtonClickListener.this.fragment.activity)
                            .setTitle(R.string.dialog_title_prompt)
                            .setMessage(msgId)
                            .setPositiveButton(R.string.ok, deleteListener)
                            .setNegativeButton(R.string.cancel, cancelListener)
                            .create();

                    BottomButtonClickListener.this.fragment.confirmDialog.show();
                }

                break;
        }
    }

}
