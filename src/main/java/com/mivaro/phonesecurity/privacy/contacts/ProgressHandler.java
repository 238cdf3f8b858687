/*
 * Receives messages on the thread that created the import task. A what of 0 adds one to the task's
 * progressCount and redraws the progress; any other what unregisters the handler from
 * PrivacyContactsProvider.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.os.Handler;
import android.os.Message;

// 接收导入进度消息
final class ProgressHandler extends Handler {

    final PrivacyImportTask importTask;

    ProgressHandler(PrivacyImportTask importTask) {
        super();
        this.importTask = importTask;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            PrivacyImportTask importTask2 = this.importTask;
            PrivacyImportTask importTask3 = this.importTask;
            // The count is incremented before updateProgress, so the shown number includes this
            // message.
            importTask3.progressCount = importTask3.progressCount + 1;
            importTask2.updateProgress(importTask3.progressCount);
        } else {
            PrivacyContactsProvider.setHandler(null);
        }
        super.handleMessage(message);
    }
}
