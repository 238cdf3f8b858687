/*
 * Gives each shown dialog view a click listener that does nothing, so taps inside a dialog are
 * consumed instead of reaching the layout's dismiss listener.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
	final LockDialogContainer container;
	
	NoopClickListener(LockDialogContainer container) {
	    this.container = container;
	}

	@Override
	public final void onClick(View v) {
		;
    }
}
