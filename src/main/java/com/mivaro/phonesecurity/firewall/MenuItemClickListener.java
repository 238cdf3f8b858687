/*
 * Forwards a popup menu choice to the fragment's onOptionsItemSelected, so popup and action bar
 * items share one handler; it always reports the click as not consumed.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final SmsLogThreadsFragment fragment;

    MenuItemClickListener(SmsLogThreadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        fragment.onOptionsItemSelected(item);

        return false;
    }
}
