/*
 * Returns true from onKey for every key event sent to the dialog. This consumes each key,
 * including back, before the dialog's default handling sees it.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * SNPhoneSecurityDropDownItem下拉对话框
 */

final class DropDownKeyBlocker implements DialogInterface.OnKeyListener {
    final /* synthetic */ SNPhoneSecurityDropDownItem dropDownItem;

    DropDownKeyBlocker(SNPhoneSecurityDropDownItem item) {
        super();
        this.dropDownItem = item;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode,
            final KeyEvent event) {
        // 屏蔽所有按键
        return true;
    }
}
