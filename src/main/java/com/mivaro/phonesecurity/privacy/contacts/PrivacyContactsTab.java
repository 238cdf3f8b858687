/*
 * Hosts the message, call and name tabs through PrivacyTabManager. The opening tab comes from
 * saved state, otherwise from the launching intent, and a fresh start falls back to "name". The
 * clear-notification receiver is registered only while the activity is resumed. Back first leaves
 * the current fragment's edit mode and only then finishes, and a custom action-bar view is shown
 * as a menu item.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

public class PrivacyContactsTab extends FragmentActivity {

	PrivacyTabManager tabManager;
	TabHost tabHost;
	/**
	 * Static, so every instance shares it; handleIntent uses it as the fallback tab and onDestroy
	 * resets it to "name".
	 */
	static String lastTab="name";
	private String currentTab;
	private BroadcastReceiver notificationReceiver;
	public View actionBarView;
	public TextView titleEdit;
	private PrivacyContactsFragment currentFragment;
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tag saved here is what onCreate restores on recreation.
		outState.putString("tab", tabHost.getCurrentTabTag());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacycontact_tab);
		SystemUtils.logDebug("abcde","PrivacyContactsTab onCreate");
		setTitle(R.string.privacy_contact);
		ActionBar ab = getActionBar();
		if (null != ab) {
		    ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}
		// Inflated with no parent because it is attached later as the action view of the menu item
		// built in onCreateOptionsMenu.
		actionBarView=LayoutInflater.from(this).inflate(R.layout.custom_actionbar_right_view,null);
		titleEdit=(TextView) actionBarView.findViewById(R.id.privacy_title_edit);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabManager = new PrivacyTabManager(this, tabHost);
		// The tags "message", "call" and "name" must match the ones handleIntent and onBackPressed
		// look up.
		tabManager.addTab(tabHost.newTabSpec("message").setIndicator(createTabIndicator(R.drawable.ic_privacy_tab_sms)), PrivacyMessageFragment.class);
		tabManager.addTab(tabHost.newTabSpec("call").setIndicator(createTabIndicator(R.drawable.ic_privacy_tab_call)), CallFragment.class);
		tabManager.addTab(tabHost.newTabSpec("name").setIndicator(createTabIndicator(R.drawable.ic_privacy_tab_name)), NameFragment.class);
		// A restored tab wins. A fresh start opens "name", and handleIntent, called next only then,
		// may still switch tabs.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getString("tab");
			tabHost.setCurrentTabByTag(currentTab);
		} else {
			currentTab = "name";
			tabHost.setCurrentTabByTag("name");
		}
		if (savedInstanceState == null) {
			handleIntent(getIntent());
		}

		// Only created here; onResume registers it and onPause unregisters it.
		notificationReceiver = new TabClearReceiver(this);
	}
	
	private View createTabIndicator(int iconResId) {
		View view = LayoutInflater.from(this).inflate(R.layout.sub_tab_widget_indicator_privacy, null);
		ImageView image=((ImageView)view.findViewById(R.id.image));
		image.setImageResource(iconResId);
		return view;
	}

	private void handleIntent(Intent intent) {
		// The extra is true only while the tab switch below runs, and is set back to false at the
		// end.
		intent.putExtra("ignore-state", true);
		SystemUtils.logDebug("PrivacyContactsTab", "lastTab:"+lastTab);
		String launchingComponentClass = intent.getComponent().getClassName();
		String dataType = intent.getType();
		// Tabs switch only when the intent names this class. A ...privacy.contacts.message type
		// opens "message", a ...call type opens "call", and any other type opens lastTab.
		if (getClass().getName().equals(launchingComponentClass)) {
			if("vnd.android.cursor.dir/vnd.suning.privacy.contacts.message".equals(dataType)){
				currentTab="message";
			} else if("vnd.android.cursor.dir/vnd.suning.privacy.contacts.call".equals(dataType)){
				currentTab="call";
			}else{
				currentTab=lastTab;
			}
			tabHost.setCurrentTabByTag(currentTab);
		}
		intent.putExtra("ignore-state", false);
	}

	@Override
	public void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Register and unregister must stay paired with onPause, because unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		registerReceiver(notificationReceiver, new IntentFilter("privacy.contacts.notification.clear"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(notificationReceiver);
	}

	@Override
	protected void onDestroy() {
		// Reset before destruction, so the next instance falls back to the "name" tab.
		lastTab="name";
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SystemUtils.logDebug("abcde","PrivacyContactsTab onCreateOptionsMenu");
		MenuItem item=menu.add("Action Button");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setActionView(actionBarView);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The action-bar home arrow behaves exactly like the back key.
				onBackPressed();
				return true;
			default:
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	 public void onBackPressed() {
	    // The fragment is found by the current tab's tag, so PrivacyTabManager must add fragments
	    // under their tab tags. A first press in edit mode only leaves edit mode, and the next
	    // press finishes the activity.
	    currentFragment = (PrivacyContactsFragment)getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
	     if (currentFragment.isEditMode()) {
	         currentFragment.setEditMode(false);
	     } else {
	         finish();
	     }
	 }
}
