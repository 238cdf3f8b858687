/*
 * Reports the outcome of a later send attempt. A result of -1 logs "second success" and reports
 * send_msg_success; any other value logs "second failed" and reports send_message_failed. Both
 * paths first dismiss the ProgressDialogHelper passed to the constructor, which is held apart from
 * the activity's smsTask field.
 */
package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;

/**
 * 第二次发送短信的结果回调
 */

final class SecondSmsSendCallback implements ResultCallback {
    final SNPhoneSecuritySettingActivity settingActivity;
    private final ProgressDialogHelper smsSessionManager;

    SecondSmsSendCallback(SNPhoneSecuritySettingActivity activity, ProgressDialogHelper progressHelper) {
        this.settingActivity = activity;
        this.smsSessionManager = progressHelper;
    }

    @Override
    public void onResult(int i) {
        if (-1 == i) {
            SystemUtils.logDebug("SNPhoneSecuritySettingActivity", "second success");
            this.smsSessionManager.dismissProgress();
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.send_msg_success);
        } else {
            SystemUtils.logDebug("SNPhoneSecuritySettingActivity", "second failed");
            this.smsSessionManager.dismissProgress();
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.send_message_failed);
        }
    }
}
