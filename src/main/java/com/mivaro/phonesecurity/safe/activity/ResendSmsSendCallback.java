/*
 * Receives the result code of the backup-command send started by ResendSmsClickListener, and
 * reaches the settings activity through that listener. A result of -1 closes the progress and
 * reports send_msg_success. Any other result ends in send_message_failed, unless featureEnabled is
 * on and SimCardTool.getDefaultSimId returns something other than -1. In that case the same
 * command is sent again with sendCommand on that SIM, reusing smsTask.
 */
package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.SimCardTool;

/**
 * 发送备份指令短信的结果回调
 */

final class ResendSmsSendCallback implements ResultCallback {
    final ResendSmsClickListener resendListener;

    ResendSmsSendCallback(ResendSmsClickListener accountChangedReceiver) {
        this.resendListener = accountChangedReceiver;
    }

    @Override
    public void onResult(int i) {
        switch (i) {
            case -1:
                resendListener.settingActivity.smsTask.dismissProgress();
                SNPhoneSecuritySettingActivity.access$1200(resendListener.settingActivity, R.string.send_msg_success);
                break;
            default:
                if (!resendListener.settingActivity.featureEnabled) {
                    resendListener.settingActivity.smsTask.dismissProgress();
                    SNPhoneSecuritySettingActivity.access$1200(resendListener.settingActivity, R.string.send_message_failed);
                } else {
                    // Example: with featureEnabled on and a default SIM id of 2, the failed send
                    // is retried through sendCommand on SIM 2, and the progress is not dismissed
                    // here.
                    int defaultSimId = SimCardTool.getDefaultSimId(resendListener.settingActivity.getApplicationContext());
                    if (-1 == defaultSimId) {
                        resendListener.settingActivity.smsTask.dismissProgress();
                        SNPhoneSecuritySettingActivity.access$1200(resendListener.settingActivity, R.string.send_message_failed);
                    } else {
                        resendListener.settingActivity.sendCommand(resendListener.settingActivity.smsTask,
                                resendListener.settingActivity.getResources().getString(
                                        R.string.repaly_meg_backup_command), defaultSimId);
                    }
                }
        }
    }
}
