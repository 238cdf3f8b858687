/*
 * Background import of call and message records for the chosen numbers. On completion it reports
 * the result, clears the fragment's importLogTask field so onResume stops re-showing progress, and
 * sends a launcher broadcast.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.List;

/**
 * 导入日志的异步任务
 */
final class ImportLogTask extends PrivacyImportTask {
    final ImportLogConfirmListener owner;

    ImportLogTask(ImportLogConfirmListener owner, FragmentActivity activity, String where, List<Long> canonicalAddresses, int callLogCount, int smsCount) {
        super(activity, where, canonicalAddresses, callLogCount, smsCount);
        this.owner = owner;
    }

    @Override
    protected final void dismissProgressDialog(Integer result) {
        super.dismissProgressDialog(result);
        // Only a result of 1 counts as success; any other value shows the failure toast.
        SystemUtils.showToast(owner.owner.activity, result == 1 ? R.string.importlog_result_ok : R.string.importlog_result_fail);
        if (owner.owner.importLogTask != null) {
            owner.owner.importLogTask = null;
        }
        // 通知桌面刷新图标角标
        Intent intent = new Intent("com.android.launcher.action.ICON_BADGE_QUERY");
        owner.owner.getActivity().sendBroadcast(intent);
    }

}
