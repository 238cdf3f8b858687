package com.mivaro.phonesecurity;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivaro.phonesecurity.firewall.FireWallTab;
import com.mivaro.phonesecurity.phoneclear.activity.ProcessesActivityTest;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ImplicitServiceIntents.class, ProcessesActivityTest.ShadowProcessMemory.class })
public class MainPageTest {

	/** Starts the app from the launcher and follows its forward. */
	static EntryActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// host: the task the launcher starts the app in
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 1;
		task.baseActivity = new ComponentName(app, PhoneSecurityWelcomeActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// and no network, so the update check at start has no server to ask
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(app, PhoneSecurityWelcomeActivity.class));
		PhoneSecurityWelcomeActivity welcome = Robolectric.buildActivity(PhoneSecurityWelcomeActivity.class, launch).setup().get();
		Intent forward = shadowOf(welcome).getNextStartedActivity();
		assertEquals(EntryActivity.class.getName(), forward.getComponent().getClassName());
		return Robolectric.buildActivity(EntryActivity.class, forward).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherOpensTheMainPageWithItsCards() {
		EntryActivity main = launch();
		Application app = RuntimeEnvironment.getApplication();

		assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
		MainPageController page = (MainPageController) shadowOf((View) main.findViewById(R.id.setting)).getOnClickListener();
		View one = (View) page.pages.get(0);
		View two = (View) page.pages.get(1);
		assertEquals(main.getString(R.string.findphone_not_started), text(one, R.id.safe_summary));
		assertEquals(main.getString(R.string.privacy_space_summary), text(one.findViewById(R.id.privacy), R.id.summary));
		assertEquals(View.VISIBLE, one.findViewById(R.id.firewall_not_open).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.firewall_open).getVisibility());
		assertEquals(main.getString(R.string.all_app_related_permission, 0), text(two.findViewById(R.id.permission), R.id.summary));
		assertEquals(main.getString(R.string.cleared_today), text(main.getWindow().getDecorView(), R.id.right_first_text));
		assertEquals("com.mivaro.phonesecurity.privacy.action.START", shadowOf(app).getNextStartedService().getAction());

		one.findViewById(R.id.firewall).performClick();
		assertEquals(FireWallTab.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.setting).performClick();
		assertEquals(PhonesecuritySetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneTapClearClosesTheAppsAndSaysSo() throws Exception {
		ProcessesActivityTest.runApps(300, 700);
		EntryActivity main = launch();

		main.findViewById(R.id.clear_btn).performClick();

		TextView first = (TextView) main.findViewById(R.id.right_first_text);
		waitFor(() -> main.getString(R.string.cleared_just).equals(first.getText().toString()));
		assertEquals(main.getString(R.string.kill_processes_info, 2, "1000KB"), ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.phone_clear_finish_prompt2), ((TextView) main.findViewById(R.id.right_second_text)).getText().toString());
	}
}
