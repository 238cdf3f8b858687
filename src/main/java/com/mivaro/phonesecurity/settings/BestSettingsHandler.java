/*
 * Message loop for BestSettingsCardHandler. Every message first checks whether all settings report
 * applied. Message 102 applies them, sets the summary to "-1" and starts up to three re-checks 1.5
 * s apart. Message 101 either reschedules itself or writes the summary as "1" (all applied) or "0"
 * and ends applying.
 */
package com.mivaro.phonesecurity.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;

final class BestSettingsHandler extends Handler {

	final BestSettingsCardHandler owner;

	BestSettingsHandler(BestSettingsCardHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		boolean allApplied = true;
		for (RotateSettingBase setting : owner.settings) {
			// Short-circuits: once one setting is not applied, no later setting is queried.
			allApplied = allApplied && setting.isRotationDisabled();
			if (!allApplied)
				break;
		}

		switch (msg.what) {
			case 101:
				// 需要更新状态.
				boolean completed = allApplied;

				// 是否处于正在设置状态而且没过倒计时.
				if (owner.applying && owner.remainingTicks > 0) {

					// 是否已经全部完成.
					if (completed) {

						owner.card.summary = "1";

						owner.applying = false;

						// 停止扫描.
						owner.card.refresh();
					} else {
						// 没完成, 再延迟1.5秒, 再次确认.

						sendMessageDelayed(
								obtainMessage(101),
								1500);
						// Example: 102 sets 3, so unfinished checks at 1.5, 3.0 and 4.5 s
						// reschedule, and the check at 6.0 s, with 0 ticks left, writes the final
						// "1" or "0".
						owner.remainingTicks--;
					}
				}
				// 不在设置中或倒计时已结束.
				else {
					if (completed)
						owner.card.summary = "1";
					else owner.card.summary = "0";

					owner.card.refresh();

					// 停止扫描.

					owner.applying = false;
				}
				break;

			case 102:
				// 已经全部禁用.
				if (allApplied)
					Toast.makeText(owner.context, R.string.txt_best_setings_already, Toast.LENGTH_SHORT).show();
				else {
					for (RotateSettingBase setting : owner.settings) {
						setting.disableRotation();
					}

					owner.card.summary = "-1";
					owner.card.refresh();

					owner.remainingTicks = 3;
					owner.applying = true;
					sendMessageDelayed(
							obtainMessage(101),
							1500);
				}
				break;
		}
	}
}
