package com.mivaro.phonesecurity.safe.activity;

import android.text.TextUtils;
import android.view.View;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.SimCardTool;

import java.util.ArrayList;

/**
 * 换卡保护：添加SIM卡
 */

final class AddSimClickListener implements View.OnClickListener {

    final SNChangeSIMCardActivity settingActivity;

    AddSimClickListener(SNChangeSIMCardActivity activity) {
        super();
        this.settingActivity = activity;
    }

    public void onClick(final View view) {
        SystemUtils.logDebug("SNChangeSIMCardActivity", "current time add SIM click = " + System.currentTimeMillis());
        // On a single SIM, the IMSI is read only when the SIM is ready, and an empty IMSI is
        // skipped. On dual SIM, the whole list from getSimNumbers goes to checkInsertedSims, but only
        // when it is not empty.
        if (!SNChangeSIMCardActivity.dualSim) {
            if (SimCardTool.isSimReady(settingActivity.context, true)) {
                final String imsi = this.settingActivity.simManager.getImsi();
                if (!TextUtils.isEmpty(imsi)) {
                    SNChangeSIMCardActivity.addSimIfNotListed(this.settingActivity, imsi);
                }
            }
        } else {
            final SimCardTool tool = new SimCardTool(settingActivity.context);
            ArrayList imsiList = tool.getSimNumbers();
            if (imsiList != null && imsiList.size() > 0) {
                SNChangeSIMCardActivity.checkInsertedSims(this.settingActivity, imsiList);
                SystemUtils.logDebug("SNChangeSIMCardActivity", "~~~imsiList == " + imsiList);
            }
        }
        SystemUtils.logDebug("SNChangeSIMCardActivity", "current time add sim click over = " + System.currentTimeMillis());
    }
}
