package com.mivaro.phonesecurity.phoneclear.controller;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.activity.ProcessesActivityTest;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessesActivityTest.ShadowProcessMemory.class)
public class PhoneClearManagerTest {

	@Test
	public void startBroadcastClearsInTheBackgroundAndAnswersWithTheResult() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ProcessesActivityTest.runApps(300, 700);
		final List<String> results = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent.getStringExtra("result"));
			}
		}, new IntentFilter("com.mivaro.phonesecurity.finish.phoneclear"));

		app.sendBroadcast(new Intent("com.mivaro.phonesecurity.start.phoneclear"));
		waitFor(() -> !results.isEmpty());
		assertEquals(app.getString(R.string.kill_processes_info, 2, "1000KB"), results.get(0));
		assertNotNull(PreferenceHelper.getStringPreference(app, "last_phone_clear_time"));

		// nothing left to kill
		ProcessesActivityTest.runApps();
		app.sendBroadcast(new Intent("com.mivaro.phonesecurity.start.phoneclear"));
		waitFor(() -> results.size() == 2);
		assertEquals(app.getString(R.string.phone_state_well), results.get(1));
	}
}
