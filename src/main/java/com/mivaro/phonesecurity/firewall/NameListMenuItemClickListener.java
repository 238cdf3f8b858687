/*
 * Passes each popup menu choice to the fragment's onOptionsItemSelected and returns false whatever
 * that call returns, so the menu always treats the click as unhandled.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class NameListMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
	final BlackWhiteTabFragment owner;
    
    NameListMenuItemClickListener(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem arg0)
    {
        owner.onOptionsItemSelected(arg0);
        return false;
    }
}
