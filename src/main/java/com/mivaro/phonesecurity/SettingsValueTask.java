/*
 * Upload task for the settings screen. When it finishes, it turns its result into a boolean and
 * reports that, with the task's error code, through PhonesecuritySetting.showSyncResult.
 */
package com.mivaro.phonesecurity;

import android.app.Activity;

import com.mivaro.phonesecurity.datasync.DataUploadTask;

final class SettingsValueTask extends DataUploadTask {
    final PhonesecuritySetting setting;

    SettingsValueTask(PhonesecuritySetting phonesecuritySetting, Activity activity, String s) {
        super(activity, s);
        this.setting = phonesecuritySetting;
    }

    protected final void onPostExecute(Object result) {
        // True only when the result's text is "true", in any case; a null result yields "null" and
        // so false.
        boolean bool = Boolean.valueOf(String.valueOf(result));
        int error = this.getErrorCode();
        PhonesecuritySetting.showSyncResult(this.setting,bool,error);
    }
}
