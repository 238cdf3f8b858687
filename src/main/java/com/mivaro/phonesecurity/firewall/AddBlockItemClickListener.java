/*
 * Handles a pick in the dialog for adding a block-list entry. It closes the owning fragment's open
 * dialog and stops if the list is full. Otherwise it starts a picker for the chosen source: SMS
 * inbox, recent calls or contacts, or a screen to type an entry.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;
import android.content.Intent;

final class AddBlockItemClickListener implements android.content.DialogInterface.OnClickListener {

	final BlackWhiteTabFragment owner;

	AddBlockItemClickListener(BlackWhiteTabFragment blackwhitetabfragment) {
		owner = blackwhitetabfragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
         
            {
                      
                String nameType = owner.nameType;
                int type = owner.getListCount();
                // The dialog is dismissed and the fragment's reference is cleared, so the fragment
                // does not keep a dialog that is already closed.
                if (owner.activeDialog != null) {
                    owner.activeDialog.dismiss();
                    owner.clearActiveDialog();
                }
				// No picker is started when the list is already full.
				if(!owner.showLimitDialogIfFull(type)){
					// Item positions do not match request codes. Position 0 uses code 1, position
					// 1 uses code 3, and position 2 uses code 2, so the fragment's result handling
					// must go by code. A position outside 0–3 starts nothing.
					switch (i) {
					case 0:
						Intent intent = new Intent(Intent.ACTION_PICK, null, owner.getActivity(),
								SmsInboxListActivity.class);
						owner.startActivityForResult(intent, 1);
						break;

					case 1:
						intent = new Intent(Intent.ACTION_PICK, android.provider.CallLog.Calls.CONTENT_URI, owner
								.getActivity(), RecentCallsListActivity.class);
						owner.startActivityForResult(intent, 3);
						break;

					case 2:
						intent = new Intent(Intent.ACTION_PICK, null, owner.getActivity(), ContactsListActivity.class);
						owner.startActivityForResult(intent, 2);
						break;

					case 3:
						// This case uses plain startActivity, so no result comes back to the
						// fragment. The blocktype extra carries the fragment's nameType to the
						// insert screen.
						intent = new Intent(Intent.ACTION_INSERT, NameSettingContract.NAMELIST_URI);
						intent.putExtra("blocktype", owner.nameType);
						owner.startActivity(intent);
						break;
					}
				}
            }
     }
}
