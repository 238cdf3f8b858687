/*
 * Closes the lock dialog container when its backdrop is tapped, except while the send-waiting view
 * is current, so a pending SMS send is not dismissed by a tap outside.
 */
package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class ContainerClickListener implements View.OnClickListener {
	ContainerClickListener(LockDialogContainer paramLockDialogContainer) {
		this.owner = paramLockDialogContainer;
	}

	public final void onClick(View paramView) {
		if ((this.owner.currentView == null)
				|| (this.owner.sendWaitingView == null)
				|| (this.owner.currentView != this.owner.sendWaitingView)) {
			this.owner.dismiss();
		}
	}

	final LockDialogContainer owner;
}
