/*
 * Dialog confirm handler that deletes the owner's selected rows, limited to rows that also match
 * the owner's deleteSelection.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.DialogInterface;

final class DeleteSelectedListener implements DialogInterface.OnClickListener
{
    final BlackWhiteTabFragment owner;
    
    DeleteSelectedListener(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ContentResolver cr = owner.getActivity().getContentResolver();
        // Example: selectedIds "3,7" and deleteSelection "block_type='blacklist'" give "_id IN
        // (3,7) and block_type='blacklist'", so a listed id outside the current list type is not
        // deleted.
        String where = new StringBuilder("_id IN (")
                                                    .append(owner.selectedIds)
                                                    .append(") and ")
                                                    .append(owner.deleteSelection)
                                                    .toString();
        cr.delete(NameSettingContract.NAMELIST_URI, where, null);
    }
}
