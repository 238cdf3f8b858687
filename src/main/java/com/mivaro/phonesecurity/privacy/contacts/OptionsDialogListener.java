/*
 * Acts on the options dialog opened by tapping a list row, using the name and number that
 * ItemClickListener stored on the fragment: dial, message, edit, or remove from the list.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * @reason 是一个选项对话框的监听器，其被绑定到点击列表项弹出的选项对话框上
 * 
 */
final class OptionsDialogListener implements DialogInterface.OnClickListener {

    final NameFragment owner;

    OptionsDialogListener(NameFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NameFragment.dismissDialog(owner.dialog);
        switch (which) {
        // Call number
        case 0:
            ContactUtils.dialNumber(owner.activity, owner.selectedNumber);
            break;
        // Send message
        case 1:
            // Messaging is skipped when the fragment reports a password login.
            if (!owner.isPasswordLogin) {
                ContactUtils.startMessageActivity(owner.activity, owner.selectedName, owner.selectedNumber);
            }
            break;
        // Edit name
        case 2:
            Intent i = new Intent(owner.activity, NameEditorActivity.class);
            i.putExtra("oldName", owner.selectedName);
            i.putExtra("oldNumber", owner.selectedNumber);
            i.setAction(Intent.ACTION_EDIT);
            // Request code 8 makes onActivityResult delete the old number's row before inserting
            // the edited one when the number changed.
            owner.startActivityForResult(i, 8);
            break;
        // 不再显示
        case 3:
            owner.showDialog(6);
            break;
        default:
            break;
        }
    }
}
