/*
 * Dialog confirm handler that deletes every name-list row matching the owner's whereClause. The
 * clause must be set before the dialog is shown; EditItemClickListener sets it to a single-id
 * clause, so this path then removes one row.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.DialogInterface;

final class DeleteAllListener implements DialogInterface.OnClickListener
{
    final BlackWhiteTabFragment owner;
    
    DeleteAllListener(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ContentResolver cr = owner.getActivity().getContentResolver();
        cr.delete(NameSettingContract.NAMELIST_URI, owner.whereClause, null);
    }
}
