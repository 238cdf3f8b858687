/*
 * Long-press handler for the message list. Outside edit mode it copies custom_name and
 * phone_number from the adapter's cursor into the fragment, then shows a list dialog titled with
 * the name, or with the number when the name is empty. The choices in that dialog are handled by
 * the fragment's popupItemListener.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.phonesecurity.R;

final class MessageThreadLongClickListener implements AdapterView.OnItemLongClickListener {
    final PrivacyMessageFragment fragment;

    MessageThreadLongClickListener(PrivacyMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor;
        boolean isLong = true;
        // Returns false, leaving the event unconsumed, for other lists or in edit mode; otherwise
        // it returns true after the dialog is shown.
        if ((parent != this.fragment.listView) || (this.fragment.editMode)) {
            isLong = false;
        } else {
            cursor = this.fragment.adapter.getCursor();
            // PopupMenuClickListener later reads these two fragment fields to act on the chosen
            // item.
            this.fragment.customName = cursor.getString(cursor.getColumnIndex("custom_name"));
            this.fragment.phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));


            String title = TextUtils.isEmpty(this.fragment.customName) ? this.fragment.phoneNumber : this.fragment.customName;
            String[] pairs = this.fragment.activity.getResources().getStringArray(R.array.handler_message_pop);

            this.fragment.popupDialog = this.fragment.showListDialog(title, pairs, this.fragment.popupItemListener);
            this.fragment.popupDialog.show();

        }
        return isLong;
    }
}
