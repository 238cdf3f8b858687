/*
 * Background task started when a deletion is confirmed with the checkbox ticked. It processes the
 * same where clause and, on completion, reports by toast and clears the fragment's restoreTask
 * field.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.Activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * @reason 不再显示该联系人的异步任务
 * 
 */
final class RestoreTask extends DeletePrivacyTask {
    final DeleteConfirmListener owner;

    RestoreTask(DeleteConfirmListener owner, Activity activity, String where) {
        super(activity, true, true, where);
        this.owner = owner;
    }

    @Override
    protected final void dismissDialog(Integer status) {
        super.dismissDialog(status);
        // Status 3 is the only failure value; every other status shows the success toast.
        SystemUtils.showToast(owner.owner.activity, status.intValue() == 3 ? R.string.restore_result_fail : R.string.restore_result_ok);
        if (owner.owner.restoreTask != null) {
            owner.owner.restoreTask = null;
        }
    }
}
