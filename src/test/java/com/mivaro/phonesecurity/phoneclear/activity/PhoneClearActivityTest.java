package com.mivaro.phonesecurity.phoneclear.activity;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.ClearController;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessesActivityTest.ShadowProcessMemory.class)
public class PhoneClearActivityTest {

	@Test
	public void hubShowsDaysSinceTheLastClearAndTheProcessPagesResult() throws Exception {
		PreferenceHelper.setStringPreference(RuntimeEnvironment.getApplication(), "last_phone_clear_time",
				String.valueOf(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 60000));
		ProcessesActivityTest.runApps(300, 700);
		ActivityController<PhoneClearActivity> controller = Robolectric.buildActivity(PhoneClearActivity.class).setup();
		PhoneClearActivity activity = controller.get();
		TextView state = (TextView) activity.findViewById(R.id.txt_clear_state);
		assertEquals(activity.getString(R.string.phone_clear_info, 3), state.getText().toString());
		waitFor(() -> activity.getString(R.string.all_process_info, 2, "1000KB").equals(activity.infoTexts[0]));

		ListView list = (ListView) activity.findViewById(R.id.list_phone_clear);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ProcessesActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		Intent data = new Intent().putExtra("count", 1).putExtra("size", "700KB");
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, data);
		assertEquals(activity.getString(R.string.all_process_info, 1, "700KB"), activity.infoTexts[0]);

		// a clear stores the time that the hub reads
		new ClearController(activity).clearAll();
		controller.pause().resume();
		assertEquals(activity.getString(R.string.clear_finish), state.getText().toString());
	}
}
