package com.mivaro.phonesecurity.phoneclear.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Scans the running processes of installed non-system apps and kills them. A scan posts each
 * process to the handler as what=300 with a CacheInfo (size in KB); the handler adds it to the
 * list that getProcesses returns, so that list is only touched on the handler's thread. The
 * worker-thread clears (runTasks/finishTasks, scan/clean, killProcesses) use the scan's own
 * result. Every clear of all processes stores the time in last_phone_clear_time.
 */
public final class ClearController {
	private final Context context;
	private final ActivityManager activityManager;
	private final PackageManager packageManager;
	private Handler handler;
	/** Filled by the handler from the what=300 messages. */
	private final List processes = new ArrayList();
	/** The last scan's own result. */
	private List scanned = new ArrayList();
	private volatile boolean stopped = false;
	private int killedCount = 0;
	private int freedMemory = 0;

	public ClearController(Context context) {
		this.context = context;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getPackageManager();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void start(Handler handler) {
		setHandler(handler);
	}

	public List getProcesses() {
		return processes;
	}

	public List getCacheList() {
		return processes;
	}

	public List getCacheInfos() {
		return processes;
	}

	/** Scans the running processes; runs on a worker thread. */
	public void load() {
		stopped = false;
		List found = new ArrayList();
		List running = activityManager.getRunningAppProcesses();
		if (running != null) {
			for (Iterator iterator = running.iterator(); iterator.hasNext() && !stopped;) {
				ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();
				String packageName = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
				if (context.getPackageName().equals(packageName)) {
					continue;
				}
				try {
					ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
					if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						continue;
					}
					Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(new int[] { process.pid });
					CacheInfo info = new CacheInfo(process.processName, packageName, packageManager.getApplicationLabel(app),
							packageManager.getApplicationIcon(app), memory[0].getTotalPss());
					found.add(info);
					if (handler != null) {
						handler.sendMessage(Message.obtain(handler, 300, info));
					}
				} catch (PackageManager.NameNotFoundException e) {
					SystemUtils.logException(e);
				}
			}
		}
		scanned = found;
	}

	public void runTasks() {
		load();
	}

	public void scan() {
		load();
	}

	/** Kills the process at position of the handler's list (main thread) and removes it. */
	public void load(int position, String processName) {
		if (position < 0 || position >= processes.size()) {
			return;
		}
		CacheInfo info = (CacheInfo) processes.get(position);
		if (info.getName().equals(processName)) {
			activityManager.killBackgroundProcesses(info.getPackageName());
			processes.remove(position);
		}
	}

	/** Kills the checked processes of the handler's list (main thread) and removes them. */
	public void clearAll() {
		killAll(processes);
	}

	public void finishTasks() {
		killAll(scanned);
	}

	public void clean() {
		killAll(scanned);
	}

	public void killProcesses() {
		load();
		killAll(scanned);
	}

	/** Frees the app caches, as the cache page's one-key clear does. */
	public void clearCache() {
		new CacheClearer(context, null).clear();
	}

	private void killAll(List list) {
		killedCount = 0;
		freedMemory = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext() && !stopped;) {
			CacheInfo info = (CacheInfo) iterator.next();
			if (info.isChecked()) {
				activityManager.killBackgroundProcesses(info.getPackageName());
				killedCount++;
				freedMemory += info.getSize();
				iterator.remove();
			}
		}
		PreferenceHelper.setStringPreference(context, "last_phone_clear_time", String.valueOf(System.currentTimeMillis()));
	}

	public int getKillCount() {
		return killedCount;
	}

	public int getKilledCount() {
		return killedCount;
	}

	public int getKilledProcessCount() {
		return killedCount;
	}

	/** Memory freed by the last clear, in KB. */
	public int getFreedMemory() {
		return freedMemory;
	}

	public int getReleasedMemory() {
		return freedMemory;
	}

	/** Memory of the listed processes, in bytes. */
	public long getUsedMemory() {
		return sumSize(processes) * 1024L;
	}

	/** Total memory of the last scan's processes, as shown beside their count. */
	public String getSummaryText() {
		return MemoryUtils.formatSizeShort(sumSize(scanned));
	}

	private static long sumSize(List list) {
		long total = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			total += ((CacheInfo) iterator.next()).getSize();
		}
		return total;
	}

	public void stop() {
		stopped = true;
	}

	public void cancel() {
		stop();
	}
}
