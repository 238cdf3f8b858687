/*
 * Starts selection mode from a long press on a row of the fragment's log list. It checks that row
 * in the ListView and toggles its id in the adapter's own check store before redrawing the rows.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;
import android.widget.AdapterView;

import com.mivaro.phonesecurity.device.SystemUtils;

final class LogItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SmsLogThreadsFragment fragment;

    LogItemLongClickListener(SmsLogThreadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        boolean result = false;
        // Returning true consumes the press; for another list, or while already in selection mode,
        // false leaves the press unhandled.
        if (parent == fragment.listView) {
            if (!fragment.selectionMode) {
                fragment.setSelectionMode(true);
                SystemUtils.logDebug("checedCount " + fragment.getCheckedCount());
                SystemUtils.logDebug("isItemChecked" + fragment.listView.isItemChecked(position));
                fragment.listView.setItemChecked(position, true);
                fragment.logAdapter.setChecked(id, !fragment.logAdapter.isChecked(id));
                fragment.listView.invalidateViews();
                result = true;
            }
        }

        return result;
    }
}
