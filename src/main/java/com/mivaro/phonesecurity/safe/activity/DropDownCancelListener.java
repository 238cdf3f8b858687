/*
 * When the dialog is cancelled, restores the volume through dropDownItem.restoreVolume and then
 * stops the alarm with stopAlarm, in that order.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

/**
 * SNPhoneSecurityDropDownItem下拉对话框
 */

final class DropDownCancelListener implements DialogInterface.OnCancelListener {
    final /* synthetic */ SNPhoneSecurityDropDownItem dropDownItem;

    DropDownCancelListener(SNPhoneSecurityDropDownItem item) {
        super();
        this.dropDownItem = item;
    }

    public void onCancel(final DialogInterface dialog) {
    	this.dropDownItem.restoreVolume();
        this.dropDownItem.stopAlarm();

    }
}
