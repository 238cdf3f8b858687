/*
 * Dismiss listener that closes the list-management activity once its dialog goes away. It leaves
 * the activity open while keepOpenOnDismiss is true, and it reads that flag at the moment of
 * dismissal.
 */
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
     * Finishes unless keepOpenOnDismiss is set.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!this.activity.keepOpenOnDismiss) {
            this.activity.finish();
        }
    }
}
