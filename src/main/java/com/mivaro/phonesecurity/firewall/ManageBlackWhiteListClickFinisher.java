/*
 * Dialog button handler that finishes the list-management activity whichever button was pressed.
 * It ignores both the dialog and the button index.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

/**
 * 黑白名单对话框点击时结束页面
 **/
final class ManageBlackWhiteListClickFinisher implements
        DialogInterface.OnClickListener {
    final ManageBlackWhiteList activity;

    ManageBlackWhiteListClickFinisher(ManageBlackWhiteList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        return;
    }
}
