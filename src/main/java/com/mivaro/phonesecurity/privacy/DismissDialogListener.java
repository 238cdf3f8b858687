/*
 * Dialog button handler that closes whichever dialog it is attached to, on any button press; it
 * keeps a reference to the settings fragment that creates it.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.DialogInterface;

/**
 * 取消对话框按钮监听器.
 */

final class DismissDialogListener implements DialogInterface.OnClickListener {

    /** Surrounding fragment. */
    final PrivacySettings settings;

    /**
     * 构造器.
     * @param settings surrounding settings
     */
    DismissDialogListener(PrivacySettings settings) {
        this.settings = settings;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
