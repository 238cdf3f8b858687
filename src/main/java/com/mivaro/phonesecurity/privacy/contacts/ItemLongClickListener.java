/*
 * Long presses on the name list are not handled: returning false reports the event as unconsumed,
 * so no action results here.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.view.View;
import android.widget.AdapterView;

// 列表长按处理事件
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NameFragment owner;

    ItemLongClickListener(NameFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
