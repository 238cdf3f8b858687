/*
 * Handles a tap on a row of the owner's list. Outside selection mode it opens the editor for the
 * row's URI with the list type attached, unless the hosting FireWallTab has a pending tabIndex, in
 * which case the tap only resets that index to -1. In selection mode it toggles the row, or leaves
 * selection mode when nothing is checked.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.phonesecurity.device.SystemUtils;

// opens the editor, or toggles the item in selection mode
final class NameListItemClickListener implements AdapterView.OnItemClickListener
{
	final BlackWhiteTabFragment owner;
    
    NameListItemClickListener(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Taps from any other adapter view are ignored.
        if (parent == owner.listView )
        {
            if (!owner.selectionMode)
            {
                // Clears the list view's own checked positions before the editor opens.
                owner.listView.clearChoices();
                

                Activity activity = owner.getActivity();
                // a set tab index is reset instead of opening the editor
                boolean openExternal = false;
                // Example: with tabIndex 2, the first tap only resets it to -1 and the next tap
                // opens the editor.
                if (activity != null && activity instanceof FireWallTab)
                {
                    FireWallTab fireWall = (FireWallTab)activity;
                    if (fireWall.tabIndex != -1)
                    {
                        openExternal = true;
                    }
                }
                
                if (!openExternal)
                {
                    // The data is set on the activity's own intent and then used as the base for
                    // the row URI; for id 5 the editor gets NAMELIST_URI with 5 appended.
                    Intent intent = owner.getActivity().getIntent();
                    intent.setData(NameSettingContract.NAMELIST_URI);
                 
                    final Uri uri = ContentUris.withAppendedId(intent.getData(), id);
                    Intent intentEdit = new Intent(Intent.ACTION_EDIT, uri);
                    
                    intentEdit.putExtra("blocktype", owner.nameType);
                    owner.startActivity(intentEdit);
                    
                }
                else
                {
                    ((FireWallTab)activity).tabIndex = -1;
                }
            }
            else
            {
                // With zero checked items the tap leaves selection mode and does not toggle the
                // tapped row.
                if (owner.getCheckedCount() == 0)
                {
                    owner.setSelectionMode(false);
                }
                else
                {
                    SystemUtils.logDebug("checedCount " + owner.getCheckedCount());
                    
                    SystemUtils.logDebug("isItemChecked" + owner.listView.isItemChecked(position));
                    
                    owner.listAdapter.setChecked(id, !owner.listAdapter.isChecked(id));
                    
                    // Redraws visible rows so their checkboxes reflect the toggled state.
                    owner.listView.invalidateViews();
                }
            }
        }
    }
}
