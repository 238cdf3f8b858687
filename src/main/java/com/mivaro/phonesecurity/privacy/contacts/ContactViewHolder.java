/*
 * Caches the child views of one message row. The fields are filled once in
 * ContactCursorAdapter.newView and read on each bindView through the row's tag.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
    final ContactCursorAdapter adapter;
    TextView nameView;
    TextView countView;
    TextView dateView;
    TextView dataView;
    ImageView simIcon;
    CheckBox checkBox;

    ContactViewHolder(ContactCursorAdapter adapter) {
        this.adapter = adapter;
    }
}
