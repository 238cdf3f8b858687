/*
 * Runs result messages on the looper of the thread that built the UpdateChecker, because the
 * no-argument Handler constructor binds to the current thread. Message 1 means a reply body
 * arrived: with no parsed responseJson the app counts as current, and when showMessages is false a
 * toast appears and the update button is re-enabled; otherwise the dialog is shown unless paused.
 * Message 4 means no usable reply.
 */
package com.mivaro.phonesecurity.tools;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class UpdateHandler extends Handler {

	final UpdateChecker owner;

	UpdateHandler(UpdateChecker updateChecker) {
		super();
		owner = updateChecker;
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);

		switch (msg.what) {
		case 1: // 检测请求完成
			if (null == owner.responseJson) {
				// 当前是最新版本
				if (!owner.showMessages) {
					Toast.makeText(owner.context, R.string.newest_version, Toast.LENGTH_SHORT).show();
					if (owner.listener != null) {
						UpdateCallback callback = owner.listener;
						callback.enableUpdateButton();
					}
				}
			} else {
				SystemUtils.logDebug("mResponJson = " + owner.responseJson);

				// While paused the dialog is skipped here; setPaused(false) shows it later because
				// responseJson is already set.
				if (!owner.paused) {
					owner.showUpdateDialog();
				}
			}

			break;
		case 4: // 网络无法连接, 不更新
			if (owner.listener != null) {
				UpdateCallback callback = owner.listener;
				callback.enableUpdateButton();
			}

			if (!owner.showMessages) {
				SystemUtils.showToast(owner.context, R.string.current_no_network, owner.toast);
			}
			break;
		default:
			break;
		}
	}
}
