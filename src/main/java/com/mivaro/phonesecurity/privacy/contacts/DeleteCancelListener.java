/*
 * Cancel button of the delete confirmation: it only dismisses the fragment's delete dialog,
 * leaving the flagged rows and the name list unchanged.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

/**
 * @reason 删除对话框按钮监听器
 * 
 */

final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final NameFragment owner;

    DeleteCancelListener(NameFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NameFragment.dismissDialog(owner.deleteDialog);
    }
}
