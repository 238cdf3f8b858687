/*
 * Handles the button that resends the backup-command SMS. When the SIM is ready, it creates a
 * ProgressDialogHelper in the activity's smsTask and shows it. It then sends the
 * repaly_meg_backup_command text through PreferenceHelper.sendSmsToSavedNumberWithCallback, and
 * ResendSmsSendCallback receives the send result. backupDialog is closed whatever the send call
 * returns.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;

/**
 * 安全设置
 */

final class ResendSmsClickListener implements DialogInterface.OnClickListener {
    final SNPhoneSecuritySettingActivity settingActivity;

    ResendSmsClickListener(SNPhoneSecuritySettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        final TelephonyManager telephonyManager = (TelephonyManager) this.settingActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // When the SIM is not ready, sim_card_nonormal is reported and backupDialog stays open.
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.sim_card_nonormal);
        } else {
            this.settingActivity.smsTask = new ProgressDialogHelper(this.settingActivity);
            this.settingActivity.smsTask.showProgress();
            boolean sms = PreferenceHelper.sendSmsToSavedNumberWithCallback(
                    this.settingActivity.getApplicationContext(), this.settingActivity
                            .getResources().getString(
                                    R.string.repaly_meg_backup_command),
                    new ResendSmsSendCallback(this));
            // defaultSimId stays 1 unless featureEnabled is on. With the feature off, the check
            // below never sees -1, so the progress stays up until the callback closes it.
            int defaultSimId = 1;
            if (this.settingActivity.featureEnabled) {
                defaultSimId = SimCardTool.getDefaultSimId(this.settingActivity.getApplicationContext());
            }
            // The progress is closed here only when the send call returned false and the default
            // SIM id is -1. Otherwise ResendSmsSendCallback closes it.
            if (!sms && -1 == defaultSimId) {
                SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.sim_card_nonormal);
                this.settingActivity.smsTask.dismissProgress();
            }

            this.settingActivity.backupDialog.dismiss();
        }
    }
}
