/*
 * Hosts the app cache and system rubbish fragments as two tabs of a TabHost, with
 * PrivacyTabManager handling fragment switching. Each tab indicator is a small inflated view
 * showing a string resource, and the home action finishes the screen.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyTabManager;

/**
 * Tabbed screen that hosts APPCacheFragment and RubbishFragment through PrivacyTabManager.
 */
public class PhoneRubbishActivity extends FragmentActivity {
	private TabHost tabHost;
	private PrivacyTabManager tabManager;

	/**
	 * id is a string resource id; setText(int) loads that string into the indicator. The view is
	 * inflated with no parent so it can be handed to setIndicator.
	 */
	private View createTabView(final int id) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View tabViewView = mInflater.inflate(R.layout.tab_view_clear_rubbish,
				null);
		TextView tabIcon = (TextView) tabViewView.findViewById(R.id.tab_iv);
		tabIcon.setText(id);
		return tabViewView;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_phone_rubbish);
		setTitle(R.string.clear_rubbish);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}

		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabManager = new PrivacyTabManager(this, tabHost);
		// TabHost.setup must run before any tab is added when the host is not inside a
		// TabActivity.
		tabHost.setup();

		// The tags "tab1" and "tab2" are the names by which tabs can be selected with
		// setCurrentTabByTag.
		tabManager.addTab(
				tabHost.newTabSpec("tab1").setIndicator(
						createTabView(R.string.cache_clear)),
				APPCacheFragment.class);
		tabManager.addTab(
				tabHost.newTabSpec("tab2").setIndicator(
						createTabView(R.string.system_clear)),
				RubbishFragment.class);

		tabHost.setCurrentTabByTag("tab");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
