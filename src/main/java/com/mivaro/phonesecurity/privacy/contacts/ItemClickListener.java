/*
 * Handles taps on the name list: outside edit mode a tap remembers the row's name and number and
 * opens the options dialog; in edit mode it toggles the row's flag instead.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

// 列表点击处理事件
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final NameFragment owner;

    ItemClickListener(NameFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent == owner.listView) {
            Cursor cursor = (Cursor) owner.adapter.getItem(position);
            // Columns 1 and 2 of the row cursor are read as name and number.
            String name = cursor.getString(1);
            String number = cursor.getString(2);
            if (!owner.editMode) {
                owner.selectedName = name;
                owner.selectedNumber = number;
                owner.showDialog(4);
            } else {
                // Flags are keyed by number; the button text and views are refreshed so the new
                // state shows at once.
                owner.adapter.setFlag(number, !owner.adapter.isFlagged(number));
                owner.updateEditButtonText();
                owner.listView.invalidateViews();
            }
        }
    }
}
