/*
 * Message loop behind PhoneClearCardHandler. Message 0 polls memory use each second while running,
 * and 1 pauses polling and starts a cleaning thread unless one is still alive. Message 2 arrives
 * when that thread ends; it reports killed processes and freed memory, updates the title and
 * restarts polling. Message 300 adds a CacheInfo to the controller's list.
 */
package com.mivaro.phonesecurity.settings;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;
import com.mivaro.phonesecurity.device.SystemUtils;

final class PhoneClearHandler extends Handler {

	final PhoneClearCardHandler owner;

	PhoneClearHandler(PhoneClearCardHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		int processCount;
		int usedPercent;
		int i;
		Resources res;

		switch (msg.what) {

			// 刷新内存信息.
			case 0:
				// 当在运行状态时, 才能感知内存.
				if (owner.running) {
					// 计算已用物理内存占总物理内存的百分比.
					float availableMemory = MemoryUtils.getAvailableMemory(owner.context) / 1024L;
					// Example: if the scaled free value is a quarter of the total, (1 - 0.25) *
					// 100 gives 75 percent used.
					usedPercent = (int) ((1.0F - availableMemory / MemoryUtils.getTotalMemory()) * 100.0F);
					// 更新内存百分比, 之后刷新界面.
					owner.item.extraInfo = String.valueOf(usedPercent);
					if (owner.item.getRenderer() != null)
						owner.item.getRenderer().refresh();
					// 循环渲染内存占用率.
					owner.handler.removeMessages(0);
					// Removing first keeps at most one pending refresh, so repeated 0 messages do
					// not speed up polling.
					owner.handler.sendEmptyMessageDelayed(0, 1000);
				}
				break;

			case 1:
				if (owner.worker != null)
					SystemUtils.logDebug("thread:" + owner.worker.getState());

				// A worker still alive makes the tap do nothing, so only one clean runs at a time.
				if (owner.worker == null || owner.worker.getState() == Thread.State.TERMINATED) {

					owner.handler.removeMessages(0);
					owner.running = false;

					if (owner.worker == null) {
						owner.worker = new PhoneClearThread(this);
						owner.worker.start();
					} else {
						// A finished Thread cannot be started again, so a new worker is created
						// and started for this clean.
						owner.worker = new PhoneClearThread(this);
						owner.worker.start();
					}

				}
				break;

			// 渲染摘要.
			case 2:
				// A card released during the clean has dropped its worker: the result is not shown
				// and polling stays off.
				if (owner.worker == null)
					break;

				processCount = owner.controller.getKilledCount();
				i = owner.controller.getReleasedMemory();

				String info;
				res = owner.context.getResources();
				// No processes killed shows the plain status text instead of counts.
				if (processCount == 0) {

					info = res.getString(R.string.phone_state_well);
				} else {
					info = res.getString(R.string.kill_processes_info, Integer.valueOf(processCount),
							MemoryUtils.formatSizeShort(i));
				}

				if (owner.listener != null) {
					PhoneClearListener listener = owner.listener;
				} else Toast.makeText(owner.context, info, Toast.LENGTH_SHORT).show();

				// Polling resumes only here, after the result is shown and the title updated.
				owner.running = true;

				owner.updateSummary();

				owner.handler.removeMessages(0);
				owner.handler.sendEmptyMessageDelayed(0, 1000);

				break;

			case 300:
				owner.controller.getCacheInfos().add((CacheInfo) msg.obj);
				break;
		}
	}
}
