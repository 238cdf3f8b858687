/*
 * Starts the controller's delete or restore task when the user confirms the dialog shown by
 * ImageDeleteController.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.content.DialogInterface;

/**
 * ConfirmClickListener
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final ImageDeleteController controller;

	ConfirmClickListener(ImageDeleteController controller) {
		this.controller = controller;
	}
	
	/**
	 * The button index is ignored because this listener is attached only as the positive button.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 执行操作删除或恢复
		controller.task.execute(new String[0]);
	}
	
} // End
