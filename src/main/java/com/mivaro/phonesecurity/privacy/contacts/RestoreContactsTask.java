/*
 * Restore task started from the confirmation dialog's OK button. It runs DeletePrivacyTask with
 * fixed flags and the where clause. Its dismissDialog override, after the parent's handling, logs
 * the duration, shows a result toast and clears the fragment's restoreTask before forcing the
 * adapter refresh that was held back.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.Activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class RestoreContactsTask extends com.mivaro.phonesecurity.privacy.contacts.DeletePrivacyTask {

    final DeleteOrRestoreClickListener owner;

    RestoreContactsTask(DeleteOrRestoreClickListener owner, Activity activity, String pharseClause) {
        super(activity, false, true, pharseClause);
        this.owner = owner;
    }

    @Override
    protected final void dismissDialog(Integer result) {
        super.dismissDialog(result);
        RestoreContactsTask.this.owner.fragment.restoreEndTime = System.currentTimeMillis();
        SystemUtils.logDebug("restore2SystemTask duration used:" + (RestoreContactsTask.this.owner.fragment.restoreEndTime - RestoreContactsTask.this.owner.fragment.restoreStartTime) / 1000.0D);
        // Result 3 maps to the failure toast; any other value maps to the success toast.
        SystemUtils.showToast(RestoreContactsTask.this.owner.fragment.activity, (result == 3) ? R.string.restore_result_fail : R.string.restore_result_ok);


        if (RestoreContactsTask.this.owner.fragment.restoreTask != null) {
            // The field is cleared first because ContactCursorAdapter.notifyDataSetChanged does
            // nothing while it is set.
            RestoreContactsTask.this.owner.fragment.restoreTask = null;
            RestoreContactsTask.this.owner.fragment.adapter.notifyDataSetChanged();
        }
    }
}
