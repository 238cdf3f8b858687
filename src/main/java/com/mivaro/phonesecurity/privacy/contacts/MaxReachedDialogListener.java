/*
 * OK button of the list-full dialog: it dismisses that dialog and clears the field.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

/**
 * @reason 最大承载量显示对话框监听器
 * 
 */

final class MaxReachedDialogListener implements DialogInterface.OnClickListener {
    final NameFragment owner;

    MaxReachedDialogListener(NameFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (owner.maxReachedDialog != null) {
            try {
                owner.maxReachedDialog.dismiss();
                owner.maxReachedDialog = null;
            } catch (IllegalArgumentException e) {
                owner.maxReachedDialog = null;
            }
        }
    }
}
