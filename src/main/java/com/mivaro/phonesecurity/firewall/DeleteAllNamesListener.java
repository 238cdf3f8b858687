/*
 * Dialog click handler that ignores which button was pressed and deletes the name-list rows
 * selected by the fragment's current whereClause, using the content resolver of the fragment's
 * activity.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

final class DeleteAllNamesListener
    implements android.content.DialogInterface.OnClickListener
{

    final BlackWhiteTabFragment fragment;

    DeleteAllNamesListener(BlackWhiteTabFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        fragment.getActivity().getContentResolver().delete(NameSettingContract.NAMELIST_URI, fragment.whereClause, null);
    }
}
