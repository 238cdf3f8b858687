/*
 * Closes simMessageDialog on click and leaves the "savemsg" preference unchanged.
 * ChangeMessageNameClickListener, by contrast, writes that preference before closing.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

/**
 * 安全设置
 */

final class DismissMessageNameDialogListener implements DialogInterface.OnClickListener {
    final SNPhoneSecuritySettingActivity settingActivity;

    DismissMessageNameDialogListener(SNPhoneSecuritySettingActivity activity) {
        super();
        this.settingActivity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.settingActivity.simMessageDialog.dismiss();
    }
}
