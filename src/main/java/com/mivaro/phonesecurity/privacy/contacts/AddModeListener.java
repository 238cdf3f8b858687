/*
 * Handles a choice in the add-mode list dialog. It closes that dialog, refuses to add anything
 * when the fragment's list already holds 1000 or more rows, and otherwise launches the matching
 * picker or editor for a result. Each choice uses its own request code, which
 * NameFragment.onActivityResult uses to decide how to read the returned numbers or name.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;

import com.mivaro.phonesecurity.firewall.ContactsListActivity;
import com.mivaro.phonesecurity.firewall.RecentCallsListActivity;
import com.mivaro.phonesecurity.firewall.SmsInboxListActivity;

/**
 * @reason 添加方式选择对话框的监听器
 * 
 */

final class AddModeListener implements DialogInterface.OnClickListener {
    final NameFragment owner;

    AddModeListener(NameFragment owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onClick(DialogInterface dialog, int which) {
        Cursor cursor = null;
        if (owner.adapter != null) {
            cursor = owner.adapter.getCursor();
        }

        // A missing adapter or cursor counts as zero rows, so the limit check passes and the
        // chosen screen still opens.
        final int count = cursor != null ? cursor.getCount() : 0;
        NameFragment.dismissDialog(owner.addModeDialog);
        // Example: 999 rows lets the chosen picker start; 1000 rows shows the max-reached dialog
        // (id 1) and starts nothing.
        boolean flag = count >= 1000;
        if (flag) {
            owner.showDialog(1);
        }

        if (!flag) {
            switch (which) {
            case 0:
                Intent intent_sms = new Intent(Intent.ACTION_PICK, null, owner.getActivity(), SmsInboxListActivity.class);
                owner.startActivityForResult(intent_sms, 4);
                break;
            case 1:
                Intent intent_calls = new Intent(Intent.ACTION_PICK, CallLog.Calls.CONTENT_URI, owner.getActivity(), RecentCallsListActivity.class);
                owner.startActivityForResult(intent_calls, 6);
                break;
            case 2:
                Intent intent_contacts = new Intent(Intent.ACTION_PICK, null, owner.getActivity(), ContactsListActivity.class);
                owner.startActivityForResult(intent_contacts, 5);
                break;
            case 3:
                // Manual entry opens the editor with empty old values; onActivityResult treats
                // code 7 as a new entry and may fill an empty name from contacts.
                Intent i = new Intent(owner.activity, NameEditorActivity.class);
                i.putExtra("oldName", "");
                i.putExtra("oldNumber", "");
                i.setAction(Intent.ACTION_INSERT);
                owner.startActivityForResult(i, 7);

                break;
            default:
                break;
            }
        }
    }
}
