/*
 * Row tap handler for the message list. Outside edit mode it opens the conversation for the tapped
 * row's name and number. In edit mode it toggles that number's flag, refreshes the edit button
 * text and redraws the rows so the checkboxes match.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class MessageThreadClickListener implements AdapterView.OnItemClickListener {
    final PrivacyMessageFragment fragment;

    MessageThreadClickListener(PrivacyMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps from any list other than the fragment's own are ignored.
        if (parent == this.fragment.listView) {
            Cursor cursor = (Cursor) this.fragment.adapter.getItem(position);
            String phoneName = cursor.getString(1);
            String phoneNumber = cursor.getString(2);
            if (!this.fragment.editMode) {
                ContactUtils.startMessageActivity(this.fragment.activity, phoneName, phoneNumber);
            } else {
                // The flag is keyed by phone number, and the checkboxes drawn in bindView read the
                // same key.
                this.fragment.adapter.setFlag(phoneNumber, this.fragment.adapter.isFlagged(phoneNumber) ? false : true);
                this.fragment.updateEditButtonText();
                this.fragment.listView.invalidateViews();
            }
        }
    }
}
