package com.mivaro.phonesecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.phonesecurity.customui.CircleProgress;
import com.mivaro.phonesecurity.firewall.FireWallTabTest;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.update.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what its main page shows.
 * The host's part: the update server's stand-in on this machine (the server_address setting), the
 * number-location app's stand-in, the task the launcher starts the app in and the free memory. Run:
 * mvn -B -q test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class StartDriver {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LoopbackServer server = LoopbackServer.start().mount(UpdateServer.PATH, new UpdateServer());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", server.baseUrl()).commit();
		// the number-location app, which the firewall's lists bind for each number's region
		FireWallTabTest.attachNumberLocation();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 1;
		task.baseActivity = task.topActivity = new ComponentName(app, PhoneSecurityWelcomeActivity.class);
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(Collections.singletonList(task));
		// the free memory that the system reports: this machine's
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemAvailable:")) {
				memory.availMem = Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
			}
		}
		shadowOf(activityManager).setMemoryInfo(memory);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(app, PhoneSecurityWelcomeActivity.class));
		Activity welcome = Robolectric.buildActivity(PhoneSecurityWelcomeActivity.class, launch).setup().get();
		Intent forward = shadowOf(welcome).getNextStartedActivity();
		System.out.println("Launcher " + launch.getComponent().getShortClassName() + " forwards to "
				+ forward.getComponent().getShortClassName());
		Activity main = Robolectric.buildActivity(EntryActivity.class, forward)
				.setup().visible().get();
		// the update check at start runs in the background
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("Main page (" + main.getClass().getSimpleName() + "):");
		print(main.getWindow().getDecorView(), "  ");
		for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
			System.out.println("Started service: " + service.getAction());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		server.stop();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof CircleProgress) {
			System.out.println(indent + "(memory ring) " + ReflectionHelpers.getField(view, "targetPercent") + "% used");
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String text = ((TextView) view).getText().toString();
			System.out.println(indent + (view instanceof Button ? "[" + text + "]" : text));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
