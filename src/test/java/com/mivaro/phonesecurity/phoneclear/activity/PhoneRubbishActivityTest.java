package com.mivaro.phonesecurity.phoneclear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabHost;

import com.mivaro.phonesecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneRubbishActivityTest {

	@Test
	public void tabbedVersionOpensFromItsManifestEntryWithBothPages() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneRubbishActivity.class);
		assertEquals(PhoneRubbishActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		PhoneRubbishActivity activity = Robolectric.buildActivity(PhoneRubbishActivity.class, intent).setup().get();
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabhost);
		assertEquals("tab1", tabs.getCurrentTabTag());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab1") instanceof APPCacheFragment);
		tabs.setCurrentTab(1);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab2") instanceof RubbishFragment);
	}
}
