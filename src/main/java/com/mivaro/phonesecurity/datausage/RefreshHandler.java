/*
 * Redraws activity views when messages arrive on this handler's looper: what 1 invalidates
 * trafficView, what 2 invalidates circleAnimationView, and any other code does nothing.
 */
package com.mivaro.phonesecurity.datausage;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	
	final DataUsageSettingActivity activity;
	
	RefreshHandler(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 1:
			activity.trafficView.invalidate();
			break;
		case 2:
			activity.circleAnimationView.invalidate();
			break;
		}
	}
}
