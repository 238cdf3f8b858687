/*
 * Confirm button of the import-records prompt: it dismisses the prompt and starts an
 * ImportLogTask, storing it on the fragment so onResume can re-show its progress.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;

import java.util.List;

/**
 * @reason 询问是否导入隐私记录的提示框的确认监听器类
 * 
 */
final class ImportLogConfirmListener implements DialogInterface.OnClickListener {

    final NameFragment owner;

    /**
     * These values are fixed when the prompt is built in NameFragment.showDialog(2), so the task
     * imports with the same clause, thread ids and counts the prompt was based on.
     */
    private final String where;
    private final List<Long> canonicalAddresses;
    private final int callLogCount;
    private final int smsCount;

    ImportLogConfirmListener(NameFragment owner, String where, List<Long> canonicalAddresses, int callLogCount, int smsCount) {
        this.owner = owner;

        this.where = where;
        this.canonicalAddresses = canonicalAddresses;
        this.callLogCount = callLogCount;
        this.smsCount = smsCount;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NameFragment.dismissDialog(owner.importLogDialog);
        owner.importLogTask = new ImportLogTask(this, owner.activity, where, canonicalAddresses, callLogCount, smsCount);
        owner.importLogTask.execute();

    }
}
