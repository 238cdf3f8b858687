/*
 * Shared listener for cancel and result OK buttons that hides the layout and clears the current
 * dialog through dismissDialog.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.view.View;

/**隐藏对话框监听器*/
final class HideClickListener implements View.OnClickListener {
	final LockDialogContainer container;
	
	HideClickListener(LockDialogContainer container) {
	    this.container = container;
	}

	@Override
    public final void onClick(View v) {
		container.dismissDialog();
    }
}
