/*
 * Holds one name row's checkbox, call button and two text views, which NameCursorAdapter.newView
 * fills and bindView reads.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

final class ViewHolder {
    CheckBox checkBox;
    ImageButton callButton;
    TextView nameView;
    TextView numberView;
    final NameCursorAdapter owner;

    ViewHolder(NameCursorAdapter nameCursorAdapter) {
        this.owner = nameCursorAdapter;
    }
}
