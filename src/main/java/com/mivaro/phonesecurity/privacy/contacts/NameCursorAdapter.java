/*
 * Binds rows of the privacy name list. Each row shows the entry's name, or its number when the
 * name is empty, along with the number. In edit mode a row shows a checkbox that reflects whether
 * its number is flagged; otherwise it shows a call button that dials the number. Each data change
 * also makes the host fragment refresh its empty state and edit mode.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class NameCursorAdapter extends NameLookupAdapter {
    final NameFragment host;

    public NameCursorAdapter(NameFragment nameFragment, Context context, Cursor cursor) {
        super(context, R.layout.listitem_privacycontact_name, cursor);
        this.host = nameFragment;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Relies on newView having set the ViewHolder tag. Cursor columns are read by position: 0
        // is the id, 1 the name and 2 the number.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        long id = cursor.getLong(0);
        String displayName = null;
        String number = cursor.getString(2);
        String name = cursor.getString(1);
        if (cursor.getPosition() == 1) {
            SystemUtils.logDebug("Position:" + cursor.getPosition() + "\\\\id " + id + " /number " + number + " /name " + name);
        }
        viewHolder.numberView.setText(number);
        if (!TextUtils.isEmpty(name)) {
            displayName = name;
        } else {
            displayName = number;
        }
        viewHolder.nameView.setText(displayName);
        // In edit mode the checkbox replaces the call button and shows whether this number is
        // flagged. Returning here means no dial listener is wired.
        if (this.host.editMode) {
            viewHolder.callButton.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(isFlagged(number));
            return;
        }
        viewHolder.callButton.setVisibility(View.VISIBLE);
        // A new listener is attached on every bind because a recycled view may now show a
        // different number.
        viewHolder.callButton.setOnClickListener(new DialClickListener(this, number));
        viewHolder.checkBox.setVisibility(View.GONE);
    }

    /**
     * Caches the row's four child views in a ViewHolder tag so bindView avoids findViewById.
     */
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View newView = super.newView(context, cursor, viewGroup);
        ViewHolder viewHolder = new ViewHolder(this);
        viewHolder.nameView = (TextView) newView.findViewById(R.id.item_tv_name);
        viewHolder.numberView = (TextView) newView.findViewById(R.id.item_tv_number);
        viewHolder.checkBox = (CheckBox) newView.findViewById(R.id.item_chk_select);
        viewHolder.callButton = (ImageButton) newView.findViewById(R.id.item_btn_call);
        newView.setTag(viewHolder);
        return newView;
    }

    /**
     * Ignores lookup results; rows show only the cursor's own values.
     */
    @Override
    public final void onNumberResolved(LookupRequest lookupRequest, String number) {
    }

    /**
     * After the base update, lets the host leave edit mode if the list became empty and hide the
     * edit button.
     */
    @Override
    public final void notifyDataSetChanged() {
        SystemUtils.logDebug("NameFragment  notifyDataSetChanged");
        super.notifyDataSetChanged();
        this.host.updateEmptyState();
    }
}
