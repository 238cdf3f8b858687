/*
 * Shows the private space's contact list after login and keeps it refreshed. onCreate reads
 * privacy_login_type, where 1 marks the virtual space, to choose the header text and whether a
 * settings action is added. It also starts a RefreshThread, registers ScreenStateReceiver for
 * screen on and off, and passes a launching type and phone number on to PrivacyContactsTab. A new
 * ContactListAdapter is set on every resume. The refresh thread, receiver, adapter and item
 * listener each receive this activity, alongside its package-visible flags and queryCount.
 */
package com.mivaro.phonesecurity.privacy;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.PhonesecurityApp;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsTab;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

public class PrivacyMainActivity extends Activity {

	private ListView contactList;

	Context appContext;
	/**
	 * True when the stored login type is 1, which PrivacyLogin stores for the virtual space; it
	 * changes the header and removes the settings action.
	 */
	boolean isSecureLoginType = false;
	private Thread refreshThread;

	boolean isDisplayed = false;

	boolean isRegistered = false;

	/**
	 * Set by startRefresh and cleared by stopRefresh; stopRefresh does not interrupt the thread,
	 * it only clears this flag and the thread reference.
	 */
	boolean isRefreshEnabled = true;

	private String intentType = "";
	private String phoneNumber = "";

	private TextView headerLine;

	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	// Counts the rows matching the selection at the given uri.
	static int queryCount(PrivacyMainActivity activity, Uri uri, String selection) {
		// Only _id is projected because just the row count is used; a null cursor counts as 0, and
		// the cursor is closed right after counting.
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { "_id" }, selection, null, null);
		int count;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		} else {
			count = 0;
		}
		return count;
	}

	/**
	 * Start to refresh contents.
	 */
	final void startRefresh() {
		// A new RefreshThread is created after stopRefresh has cleared the reference, and isAlive
		// prevents a second start of a running one.
		if (refreshThread == null) {
			refreshThread = new RefreshThread(this);
		}
		if (!refreshThread.isAlive()) {
			refreshThread.start();
		}
		isRefreshEnabled = true;
	}

	/**
	 * Stop refreshing contents.
	 */
	final void stopRefresh() {
		isRefreshEnabled = false;
		refreshThread = null;
	}

	private AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacymain);

		Intent intent = getIntent();
		if (intent != null) {
			intentType = intent.getType();
			phoneNumber = intent.getStringExtra("phone_number");
		}

		appContext = this;
		isSecureLoginType = PreferenceHelper.getIntPreference(
				appContext, "privacy_login_type") == 1;
		contactList = (ListView) findViewById(R.id.list);
		headerLine = (TextView) findViewById(R.id.tv_line1);
		if (isSecureLoginType) {
			headerLine.setText(R.string.prompt_privacymain_line11);
		}

		setTitle(R.string.privacy_space);
		ActionBar actionBar = getActionBar();
		PhonesecurityApp privacyContactsApp = (PhonesecurityApp) getApplication();
		boolean isFromMainEntry = privacyContactsApp.isInPrivacySpace();

		if (actionBar != null && isFromMainEntry) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		} else {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		}

		startRefresh();

		IntentFilter intentFilter = new IntentFilter();
		// Screen on and off broadcasts reach only receivers registered in code, so registration
		// happens here and the matching unregister happens in onDestroy.
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, intentFilter);

		// A launch carrying a type opens PrivacyContactsTab on top right away, with the same type
		// and number.
		if (!TextUtils.isEmpty(intentType)) {
			Intent intent2 = new Intent();
			intent2.setClass(PrivacyMainActivity.this,
					PrivacyContactsTab.class);
			intent2.setType(intentType);
			intent2.putExtra("phone_number", phoneNumber);
			startActivity(intent2);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add settings action button if not going to enter virtual space.
		if (!isSecureLoginType) {
			// menu.add with only a title gives the item id 0, which onOptionsItemSelected maps to
			// PrivacySettings.
			MenuItem settingItem = menu.add("Action Button");
			settingItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			settingItem.setIcon(R.drawable.btn_setting);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(screenReceiver);
		stopRefresh();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case 0:
			// start settings activity
			startActivity(new Intent(this, PrivacySettings.class));
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new adapter on every resume makes the list reread its data after returning from other
		// screens.
		contactList.setAdapter(new ContactListAdapter(this));

		contactList.setOnItemClickListener(itemClickListener);

	}

}
