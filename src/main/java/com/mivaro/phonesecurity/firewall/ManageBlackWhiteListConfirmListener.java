/*
 * Confirm-button handler. It applies pending changes first, then dismisses activity.dialog, then
 * runs the apply step that matches where the numbers came from.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 黑白名单对话框的确认监听器
 **/
final class ManageBlackWhiteListConfirmListener implements
        DialogInterface.OnClickListener {
    final ManageBlackWhiteList activity;

    ManageBlackWhiteListConfirmListener(ManageBlackWhiteList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ManageBlackWhiteList.applyPendingChanges(activity);
        this.activity.dialog.dismiss();

        // TextUtils.equals treats a null sourceType as not equal to "uri", so a null source takes
        // the applyOtherChanges branch.
        if (TextUtils.equals(activity.sourceType, "uri")) {
            ManageBlackWhiteList.applyUriChanges(activity);
        } else {
            ManageBlackWhiteList.applyOtherChanges(activity);
        }

    }
}
