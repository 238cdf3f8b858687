/*
 * Handler for a DependentSwitch: a message with code 1 hides the switch's dependent view with
 * INVISIBLE, which keeps its layout space, and other codes do nothing.
 */
package com.mivaro.phonesecurity.customui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DependentSwitchHandler extends Handler {
	final DependentSwitch dependentSwitch;

	DependentSwitchHandler(DependentSwitch dependentSwitch) {
		this.dependentSwitch = dependentSwitch;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 1: // hide the dependent view
			// The dependent view may be null, and in that case the message has no effect.
			if(this.dependentSwitch.dependentView != null) {
				this.dependentSwitch.dependentView.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
}
