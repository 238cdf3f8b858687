/*
 * Handles a tap on a row's delete or info control: it leaves selection mode, builds a single-row
 * delete clause and opens the owner's delete-all dialog, whose confirm path (DeleteAllListener)
 * then removes just that row.
 */
package com.mivaro.phonesecurity.firewall;

import android.database.Cursor;
import android.view.View;

final class EditItemClickListener implements View.OnClickListener
{
	final BlackWhiteTabFragment owner;
    
    EditItemClickListener(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v)
    {
        owner.setSelectionMode(false);
        
        // the view's tag holds the position of the item to be deleted.
        int position = ((Integer) v.getTag()).intValue();
        Cursor cursor = (Cursor) owner.listAdapter.getItem(position);
        
        if (cursor != null)
        {
            Long id = cursor.getLong(0);
            String whereClause = null;
            
            // Any nameType other than "black" uses the white clause.
            if ("black".equals(owner.nameType))
            {
                whereClause = "(block_type = 'blacklist' OR block_type = 'blackpattern')";
            }
            else
            {
                whereClause = "(block_type = 'whitelist' OR block_type = 'whitepattern')";
            }
            
            // Example: id 12 on the black list gives "_id=12 and (block_type = 'blacklist' OR
            // block_type = 'blackpattern')".
            owner.whereClause = "_id=" + id + " and " + whereClause;
            owner.showDeleteAllDialog();
        }
    }
}
