package com.mivaro.phonesecurity.phoneclear.activity;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.widget.ListView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessesActivityTest.ShadowProcessMemory.class)
public class ProcessesActivityTest {

	/** The host has no per-process memory: each pid uses pid KB. */
	@Implements(ActivityManager.class)
	public static class ShadowProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				infos[i].dalvikPss = pids[i];
			}
			return infos;
		}
	}

	/** Runs apps with the given pids (their memory in KB); a system app runs as pid 1. */
	public static void runApps(int... pids) {
		Context context = RuntimeEnvironment.getApplication();
		List processes = new ArrayList();
		for (int i = 0; i <= pids.length; i++) {
			String name = i < pids.length ? "com.example.app" + i : "com.example.system";
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (i < pids.length ? 0 : ApplicationInfo.FLAG_SYSTEM);
			shadowOf(context.getPackageManager()).installPackage(info);
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name,
					i < pids.length ? pids[i] : 1, new String[] { name });
			processes.add(process);
		}
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	@Test
	public void processesAreListedOneKilledThenAllWithTheResultForTheHub() throws Exception {
		runApps(300, 2048, 100);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ProcessesActivity activity = Robolectric.buildActivity(ProcessesActivity.class).setup().get();
		waitFor(() -> activity.scanFinished);
		assertEquals(3, activity.processes.size());
		assertEquals(activity.getString(R.string.processes_info, 3) + MemoryUtils.formatSize(2448 * 1024),
				activity.memoryInfoText.getText().toString());

		ListView list = (ListView) activity.findViewById(R.id.lv_app_memory);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("com.example.app1", shadowOf(am).getBackgroundPackage());
		assertEquals(2, activity.processes.size());

		((CacheInfo) activity.processes.get(1)).setChecked(false);
		activity.oneKeyClearButton.performClick();
		assertEquals(activity.getString(R.string.kill_processes_info, 1, "300KB"), ShadowToast.getTextOfLatestToast());
		assertEquals("com.example.app0", shadowOf(am).getBackgroundPackage());
		assertNotNull(com.mivaro.phonesecurity.tools.PreferenceHelper.getStringPreference(activity, "last_phone_clear_time"));

		activity.oneKeyClearButton.performClick();
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(1, result.getIntExtra("count", -1));
		assertEquals("100KB", result.getStringExtra("size"));
	}
}
