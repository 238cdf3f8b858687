/*
 * Empty click handler set on each shown view, so taps on the view are consumed instead of reaching
 * the container's dismissing listener.
 */
package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	NoOpClickListener(LockDialogContainer paramLockDialogContainer) {
		this.owner = paramLockDialogContainer;
	}

	public final void onClick(View paramView) {
	}

	final LockDialogContainer owner;
}
