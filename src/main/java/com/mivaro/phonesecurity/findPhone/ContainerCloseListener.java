/*
 * Shared click handler for cancel, OK and close buttons: dismiss clears the container's current
 * view and hides the container.
 */
package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class ContainerCloseListener implements View.OnClickListener {
	ContainerCloseListener(LockDialogContainer paramLockDialogContainer) {
		this.owner = paramLockDialogContainer;
	}

	public final void onClick(View v) {
		this.owner.dismiss();
	}

	final LockDialogContainer owner;
}
