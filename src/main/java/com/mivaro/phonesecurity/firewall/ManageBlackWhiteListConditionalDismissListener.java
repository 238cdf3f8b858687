package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

/**
 * 黑白名单对话框关闭时按需结束页面
 **/
final class ManageBlackWhiteListConditionalDismissListener implements
        DialogInterface.OnDismissListener {

    final ManageBlackWhiteList activity;

    ManageBlackWhiteListConditionalDismissListener(ManageBlackWhiteList activity) {
        this.activity = activity;
    }

    /**
     * Finishes only while finishOnDismiss is false. Set it to true to keep the activity open after
     * the dialog closes.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!this.activity.finishOnDismiss) {
            this.activity.finish();
        }
    }
}
