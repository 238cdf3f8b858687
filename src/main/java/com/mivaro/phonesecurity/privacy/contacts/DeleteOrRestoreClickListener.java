/*
 * OK-button handler for the delete and restore confirmation. It first dismisses the dialog. In
 * delete mode it removes matching rows through the fragment's resolver and reports the outcome. In
 * restore mode it records the start time and starts a RestoreContactsTask, which the fragment
 * keeps in restoreTask until the task clears it.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class DeleteOrRestoreClickListener implements DialogInterface.OnClickListener {
    final PrivacyMessageFragment fragment;
    private final String whereClause;
    private final boolean deleteMode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrivacyMessageFragment.dismissDialog(this.fragment.confirmDialog);
        // Restore runs as a background task, while the delete below runs on the calling thread.
        if (!deleteMode) {
            DeleteOrRestoreClickListener.this.fragment.restoreStartTime = System.currentTimeMillis();
            DeleteOrRestoreClickListener.this.fragment.restoreTask = new RestoreContactsTask(this, DeleteOrRestoreClickListener.this.fragment.activity, whereClause);
            DeleteOrRestoreClickListener.this.fragment.restoreTask.execute(new  String[0]);
        } else {
            int resultCount = DeleteOrRestoreClickListener.this.fragment.resolver.delete(MessageUris.messageUri, whereClause, null);
            // Any positive row count shows the success toast; zero deleted rows shows the failure
            // toast.
            SystemUtils.showToast(DeleteOrRestoreClickListener.this.fragment.activity, (resultCount > 0) ? R.string.delete_result_ok : R.string.delete_result_fail);

            SystemUtils.logDebug("getCount " + DeleteOrRestoreClickListener.this.fragment.adapter.getCursor().getCount());
        }
    }

    DeleteOrRestoreClickListener(PrivacyMessageFragment fragment, boolean isDelete, String whereClause) {
        this.fragment = fragment;
        this.deleteMode = isDelete;
        this.whereClause = whereClause;
    }
}
