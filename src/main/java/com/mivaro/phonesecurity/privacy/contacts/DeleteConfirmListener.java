/*
 * Confirm button of the delete dialog. It deletes the name-list rows matched by the where clause
 * prepared in NameFragment.showDeleteDialog and reports the outcome by toast. If the dialog's
 * checkbox is ticked, it also starts a RestoreTask on the same clause.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * @reason 删除隐私联系人提示框的确认监听器
 * 
 */

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final NameFragment owner;

    private final String where;
    private final CheckBox chkRemovelog;

    DeleteConfirmListener(NameFragment owner, String where, CheckBox chkRemovelog) {
        this.owner = owner;
        this.where = where;
        this.chkRemovelog = chkRemovelog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NameFragment.dismissDialog(owner.deleteDialog);
        // Delete the selected list
        int rows = owner.resolver.delete(NameUris.nameUri, where, null);
        // Any positive row count shows the success toast; zero rows shows the failure toast.
        SystemUtils.showToast(owner.activity, rows > 0 ? R.string.exportname_result_ok : R.string.exportname_result_fail);
        // The checkbox state is read when OK is pressed, not when the dialog was built.
        boolean isChecked = chkRemovelog.isChecked();
        if (isChecked) {
            owner.restoreTask = new RestoreTask(this, owner.activity, where);
            owner.restoreTask.execute();
        }

    }
}
