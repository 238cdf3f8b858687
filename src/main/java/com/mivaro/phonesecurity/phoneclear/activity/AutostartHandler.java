/*
 * Applies all view updates for APPAutostartActivity, switched on message codes 11 to 14. These
 * attach the list adapter, set the root status text, step a background blink, and apply a finished
 * autostart toggle. It reads and writes the activity's package-visible fields directly, so
 * changing those fields' names or meaning affects this class.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.R;

final class AutostartHandler extends Handler {
	final APPAutostartActivity activity;

	AutostartHandler(APPAutostartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			// list data ready: attach the adapter
			activity.adapter = new AutostartAdapter(activity);
			activity.appListView.setAdapter(activity.adapter);
			break;
		case 12:
			// update the root status text
			if (msg.arg1 == 0) {
				activity.statusText.setText(R.string.tv_title_notroot);
			} else if (msg.arg1 == 1) {
				activity.statusText.setText(R.string.tv_title_rooted);
			} else {
				activity.updateStatus();
			}
			break;
		case 13:
			// blink the status background, stopping the timer after one cycle
			if (activity.animStep == 0) {
				activity.statusText
						.setBackgroundResource(R.drawable.autostart_bg_root_txt_anim);
				activity.animStep = 1;
			} else if (activity.animStep == 1) {
				activity.statusText
						.setBackgroundResource(R.drawable.autostart_bg_root_txt);
				activity.animStep = 2;
			} else if (activity.animStep == 2) {
				activity.statusText
						.setBackgroundResource(R.drawable.autostart_bg_root_txt_anim);
				activity.animStep = 3;
			} else if (activity.animStep == 3) {
				activity.statusText
						.setBackgroundResource(R.drawable.autostart_bg_root_txt);
				activity.animStep = 4;
			} else if (activity.animStep == 4) {
				activity.statusText
						.setBackgroundResource(R.drawable.autostart_bg_root_txt_anim);
				activity.animStep = 5;
			} else if (activity.animStep == 5) {
				activity.statusText
						.setBackgroundResource(R.drawable.autostart_bg_root_txt);
				activity.animStep = 0;
				if (activity.animTimer != null) {
					activity.animTimer.cancel();
				}
			}

			break;
		case 14:
			// toggle finished: update the switch without triggering its listener
			boolean enable = msg.arg1 == 1;

			AutostartHolder viewHolder = (AutostartHolder) msg.obj;
			viewHolder.enabled = false;
			viewHolder.switchButton.setChecked(enable);
			viewHolder.enabled = true;
			// Refreshes the count in the status text after the change.
			activity.updateStatus();
			// 取消进度条
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			break;

		default:
			break;
		}
	}
}
