/*
 * Dismiss listener that always finishes the list-management activity when its dialog closes, with
 * no flag check.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

/**
 * 黑白名单对话框关闭时结束页面
 **/
final class ManageBlackWhiteListDismissFinisher implements DialogInterface.OnDismissListener {
	final ManageBlackWhiteList activity;

	ManageBlackWhiteListDismissFinisher(ManageBlackWhiteList activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
		return;
	}
}
