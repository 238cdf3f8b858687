/*
 * Download task for the settings screen. When it finishes, it turns its result into a boolean and
 * passes that, with the task's error code, to PhonesecuritySetting.showSyncResult.
 */
package com.mivaro.phonesecurity;

import android.app.Activity;

import com.mivaro.phonesecurity.datasync.DataDownloadTask;

final class SettingsBoolTask extends DataDownloadTask {
    final PhonesecuritySetting setting;

    SettingsBoolTask(PhonesecuritySetting phonesecuritySetting, Activity activity, String s) {
        super(activity, s);
        this.setting = phonesecuritySetting;
    }

    protected final void onPostExecute(Object result) {
        // Only a result whose text is "true", in any case, becomes true; a null result becomes
        // "null" and so false.
        boolean bool = Boolean.valueOf(String.valueOf(result));
        int error = this.getErrorCode();
        PhonesecuritySetting.showSyncResult(this.setting, bool, error);
    }
}
