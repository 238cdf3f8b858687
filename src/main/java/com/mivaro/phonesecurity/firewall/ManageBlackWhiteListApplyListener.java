/*
 * Dialog button handler that calls ManageBlackWhiteList.saveChanges and then finishes the
 * activity, so the save runs before the screen closes.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

/**
 * 保存黑白名单修改后结束页面
 **/
final class ManageBlackWhiteListApplyListener implements
        DialogInterface.OnClickListener {
    final ManageBlackWhiteList activity;

    ManageBlackWhiteListApplyListener(ManageBlackWhiteList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

        ManageBlackWhiteList.saveChanges(activity);

        this.activity.finish();

    }
}
