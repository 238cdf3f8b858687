package com.mivaro.phonesecurity.phoneclear.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the boot receivers of the installed non-system apps and switches them on or off: with
 * the system uid through the package manager, on a rooted phone through "pm" run by su.
 */
public final class AutostartManager {
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su" };
	private static final String[] MORE_SU_PATHS = { "/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
			"/data/local/su", "/data/local/bin/su", "/data/local/xbin/su" };
	/** The su found and granted by isAutostartEnabled(Context). */
	private static String grantedSu = null;

	private final Context context;
	private final PackageManager packageManager;

	public AutostartManager(Context context) {
		this.context = context;
		packageManager = context.getPackageManager();
	}

	/** Nothing to set up: the package manager is asked on each call. */
	public void init() {
	}

	public void release() {
	}

	/**
	 * Package name to the list of its boot receivers, each list non-empty.
	 */
	public HashMap getAutostartMap() throws PackageManager.NameNotFoundException {
		HashMap map = new HashMap();
		List receivers = packageManager.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED),
				PackageManager.GET_DISABLED_COMPONENTS);
		for (Iterator iterator = receivers.iterator(); iterator.hasNext();) {
			ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
			String packageName = resolveInfo.activityInfo.packageName;
			if (context.getPackageName().equals(packageName)) {
				continue;
			}
			ApplicationInfo app;
			try {
				app = packageManager.getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// The package went away after the receivers were listed.
				continue;
			}
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			ArrayList items = (ArrayList) map.get(packageName);
			if (items == null) {
				items = new ArrayList();
				map.put(packageName, items);
			}
			items.add(new AutostartItem(resolveInfo, packageManager.getApplicationLabel(app),
					packageManager.getApplicationIcon(app)));
		}
		return map;
	}

	/** The number of apps with a boot receiver switched on. */
	public int getAutostartCount() {
		int count = 0;
		try {
			for (Iterator iterator = getAutostartMap().values().iterator(); iterator.hasNext();) {
				if (isItemEnabled((ArrayList) iterator.next())) {
					count++;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			SystemUtils.logException(e);
		}
		return count;
	}

	/** True when any of the app's boot receivers is switched on. */
	public boolean isItemEnabled(ArrayList items) {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ActivityInfo receiver = ((AutostartItem) iterator.next()).getResolveInfo().activityInfo;
			int state = packageManager.getComponentEnabledSetting(new ComponentName(receiver.packageName, receiver.name));
			if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					|| (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && receiver.enabled)) {
				return true;
			}
		}
		return false;
	}

	/** Switches one receiver (system uid). */
	public void setItemEnabled(AutostartItem item, boolean enabled) {
		ActivityInfo receiver = item.getResolveInfo().activityInfo;
		packageManager.setComponentEnabledSetting(new ComponentName(receiver.packageName, receiver.name),
				enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	private static String findSu(String[] paths) {
		for (int i = 0; i < paths.length; i++) {
			if (new File(paths[i]).exists()) {
				return paths[i];
			}
		}
		return null;
	}

	/** Fast check: su is in its usual place. */
	public static boolean isRooted() {
		return findSu(SU_PATHS) != null;
	}

	/** Whether receivers can be switched through su. */
	public static boolean isSupported() {
		return grantedSu != null || isRooted();
	}

	/** Slow check: looks for su elsewhere and asks it for root. */
	public static boolean isAutostartEnabled(Context context) throws IOException, InterruptedException {
		String su = findSu(MORE_SU_PATHS);
		if (su != null) {
			Process process = Runtime.getRuntime().exec(new String[] { su, "-c", "id" });
			try {
				if (process.waitFor() == 0) {
					grantedSu = su;
				}
			} finally {
				process.destroy();
			}
		}
		return grantedSu != null;
	}

	/** Switches one receiver through "pm enable|disable" run by su. */
	public static void setComponentEnabled(String packageName, String className, boolean enabled) {
		String su = grantedSu != null ? grantedSu : findSu(SU_PATHS);
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(new String[] { su, "-c",
					"pm " + (enabled ? "enable " : "disable ") + quote(packageName + "/" + className) });
			process.waitFor();
		} catch (IOException e) {
			SystemUtils.logException(e);
		} catch (InterruptedException e) {
			SystemUtils.logException(e);
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	private static String quote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}
}
