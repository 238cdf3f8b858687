/*
 * Hosts the find-phone settings as a fragment, or the SIM-card-change settings when the launching
 * intent carries "imsi_manage" as true. The title follows that choice, and the action bar's home
 * button acts as back.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.mivaro.phonesecurity.R;

public class FindPhoneSettingActivity extends Activity {
	/**
	 * Read once from the launching intent and consulted again after back presses to restore the
	 * matching title.
	 */
	private Boolean imsiManage = false;

	/**
	 * After the default back handling, the title is set again to match the mode.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (imsiManage) {
			setTitle(R.string.simcard_changed);
		} else {
			setTitle(R.string.findphone_title);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}
		Intent intent = getIntent();
		if (intent != null) {
			imsiManage = intent.getBooleanExtra("imsi_manage", false);
		}
		// replace puts the chosen fragment into the content root, so only one of the two is shown.
		if (imsiManage) {
			setTitle(R.string.simcard_changed);
			getFragmentManager()
					.beginTransaction()
					.replace(android.R.id.content,
							new SimCardSettingsFragment()).commit();
		} else {
			setTitle(R.string.findphone_title);
			getFragmentManager()
					.beginTransaction()
					.replace(android.R.id.content,
							new FindPhoneSettingsFragment()).commit();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled and returns true; other items return false without calling
		// super.
		boolean parentResult = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			parentResult = true;
			break;
		default:
			break;
		}
		return parentResult;
	}
}
