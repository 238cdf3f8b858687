/*
 * Handles taps on the dialog layout's background, dismissing the current dialog except while the
 * waiting dialog is showing.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.view.View;

final class ContainerClickListener implements View.OnClickListener {
	final LockDialogContainer container;
	
	ContainerClickListener(LockDialogContainer container) {
	    this.container = container;
	}

	@Override
	public final void onClick(View v) {
		// 等待对话框显示时点击容器不隐藏
	    if ((container.currentView == null || container.waitingView == null)
	    	|| container.currentView != container.waitingView) {
	    	// Taps inside a dialog don't reach here, because showDialog gives each dialog view its
	    	// own listener.
	    	container.dismissDialog();
	    }
    }
}
