/*
 * Confirms the reset-password request from dialog 2. With no ready SIM it only shows a toast and
 * leaves the dialog open. Otherwise it shows the waiting dialog and starts the reset send, whose
 * result ResetPasswordCallback handles.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;
import com.mivaro.phonesecurity.tools.SimCardTool;

final class SimCheckClickListener implements View.OnClickListener {
	final LockDialogContainer container;

	SimCheckClickListener(LockDialogContainer container) {
	    this.container = container;
	}

	@Override
	public final void onClick(View v) {
		if (!SimCardTool.isSimReady(container.context, false)) {
			container.showMessage(R.string.sim_card_nonormal);
		} else {
			container.showDialog(4);
			ResetPasswordTool.sendResetPassword(container.context, new ResetPasswordCallback(container));
		}
	}
}
