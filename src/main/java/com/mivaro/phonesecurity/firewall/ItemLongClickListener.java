/*
 * Long-press on a row of the owner's list outside selection mode enters selection mode and toggles
 * that row's checked state in both the adapter store and the list view.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;
import android.widget.AdapterView;

import com.mivaro.phonesecurity.device.SystemUtils;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final BlackWhiteTabFragment owner;
    
    ItemLongClickListener(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view,
                                         int position, long id)
    {
        // Long-presses from other views, or while already selecting, are not consumed.
        if (parent == owner.listView && !owner.selectionMode)
        {
            owner.setSelectionMode(true);
            
            SystemUtils.logDebug("checedCount " + owner.getCheckedCount());
            
            SystemUtils.logDebug("isItemChecked" + owner.listView.isItemChecked(position));
            
            // The adapter store keyed by row id is what getView reads for the checkbox.
            owner.listAdapter.setChecked(id, !owner.listAdapter.isChecked(id));
            
            owner.listView.setItemChecked(position, true);
            
            // Redraws visible rows so getView shows the checkboxes.
            owner.listView.invalidateViews();
            
            return true;
        }
        
        return false;
    }
}
