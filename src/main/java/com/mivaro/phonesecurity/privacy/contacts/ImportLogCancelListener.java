/*
 * Cancel button of the prompt asking whether to import matching call and message records: it only
 * dismisses that dialog, so no ImportLogTask starts.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

/**
 * @reason 询问是否导入隐私记录的提示框的取消事件
 * 
 */
final class ImportLogCancelListener implements DialogInterface.OnClickListener {

    final NameFragment owner;

    ImportLogCancelListener(NameFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NameFragment.dismissDialog(owner.importLogDialog);

    }

}
