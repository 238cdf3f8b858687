/*
 * Builds and shows the overflow popup menu, anchored to the fragment's overflow image. It sets
 * which items are enabled from the current row count, checked count and selection mode, then lets
 * the fragment's onPrepareOptionsMenu adjust the menu. Item clicks go back to the fragment through
 * MenuItemClickListener.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mivaro.phonesecurity.R;

final class OverflowClickListener implements View.OnClickListener {
    final SmsLogThreadsFragment fragment;

    OverflowClickListener(SmsLogThreadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.overflowView != null) {
            // Display popup menu for overflow action.
            final PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), fragment.overflowView);
            popupMenu.getMenuInflater().inflate(R.menu.sms_tab_menu, popupMenu.getMenu());

            Menu menu = popupMenu.getMenu();
            // Reset the items status.
            MenuItem selectAll = menu.findItem(R.id.action_select_all);
            MenuItem unselectAll = menu.findItem(R.id.action_unselect_all);
            MenuItem deleteAll = menu.findItem(R.id.action_delete);
            MenuItem restoreAll = menu.findItem(R.id.action_restore);
            // The restore item's title names where logs go back to: the inbox for SMS logs, the
            // call records otherwise.
            if (fragment.isSmsMode()) {
                restoreAll.setTitle(R.string.restoreto_inbox);
            } else {
                restoreAll.setTitle(R.string.restoreto_callrecords);
            }

            // Example: 5 rows with 5 checked disables select all, and 0 checked disables unselect
            // all. With some but not all rows checked, neither branch runs and both items keep the
            // state from the menu resource.
            if (fragment.getCheckedCount() == fragment.listView.getCount()) {
                // selectAll = false, unselectAll = true.
                selectAll.setEnabled(false);
                unselectAll.setEnabled(true);
            } else if (fragment.getCheckedCount() == 0) {
                // selectAll = true, unselectAll = false.
                selectAll.setEnabled(true);
                unselectAll.setEnabled(false);
            }

            // Still need to enable/disable selectall/unselectall even without
            // any logs.
            if (fragment.listView.getCount() == 0) {
                selectAll.setEnabled(false);
                unselectAll.setEnabled(false);
            }

            // Delete and restore act on checked rows, which exist only in selection mode.
            if (fragment.selectionMode) {
                deleteAll.setEnabled(true);
                restoreAll.setEnabled(true);
            } else {
                deleteAll.setEnabled(false);
                restoreAll.setEnabled(false);
            }

            fragment.onPrepareOptionsMenu(menu);

            popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(fragment));
            popupMenu.show();
        }
    }
}
