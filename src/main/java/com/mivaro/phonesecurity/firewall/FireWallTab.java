/*
 * Shows the firewall screen as four tabs: SMS log, call log, black/white list and settings, each
 * registered with TabManager together with a fragment class. The static currentTab tag is read to
 * pick a tab when an intent arrives and to send the back key to the matching fragment, and
 * onDestroy resets it to "setting". After recreation a saved "tab" tag restores the selection; on
 * a fresh start the launch intent picks it. While resumed, and only while the
 * "location_service_on" system setting is nonzero, the activity stays bound to a number-location
 * service through serviceConnection.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivaro.numberlocation.NumberLocationService;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

public class FireWallTab extends Activity {
    private TabHost tabHost;
    TabManager tabManager;
    private ServiceConnection serviceConnection;
    /**
     * True from bindService until the matching unbindService, so onResume never binds twice and
     * onPause or onResume never unbinds twice.
     */
    private boolean bound;
    protected int tabIndex;
    /**
     * Shared by every instance and returned by getNumberLocationService; it is set to null on each
     * unbind here, so callers must expect null.
     */
    static NumberLocationService numberLocationService;
    static String currentTab;

    public FireWallTab() {
        super();
        this.tabIndex = -1;
        this.serviceConnection = new FireWallServiceConnection(this);
    }

    /**
     * Inflates the tab label view with no parent and fills its title text and icon from the given
     * resource ids.
     */
    private View createTabIndicator(int resTitle, int iconResId) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab_indicator, null);
        TextView title = (TextView) tabView.findViewById(R.id.title);
        title.setText(resTitle);
        ImageView icon = (ImageView) tabView.findViewById(R.id.icon);
        icon.setImageResource(iconResId);
        return tabView;
    }

    static {
        FireWallTab.currentTab = "setting";
        FireWallTab.numberLocationService = null;
    }

    public static NumberLocationService getNumberLocationService() {
        return FireWallTab.numberLocationService;
    }

    /**
     * The checks run in a fixed order: a "VipWidget" action, then the "log_type" extra, then the
     * last currentTab, and finally the settings tab at index 3. For example, a "firewall.call_log"
     * extra selects index 1.
     */
    private void handleIntent(Intent intent) {
        intent.putExtra("ignore-state", true);
        String logtype = intent.getStringExtra("log_type");
        SystemUtils.logDebug("FirewallTab", "logType:" + logtype);
        SystemUtils.logDebug("FirewallTab", "lastTab:" + FireWallTab.currentTab);
        // Tabs switch only when the intent targets this exact class.
        String className = intent.getComponent().getClassName();
        String action = intent.getAction();
        if (this.getClass().getName().equals(className)) {
            if ((action != null) && (action.equals("VipWidget"))) {
                this.tabHost.setCurrentTab(2);
            } else if ("firewall.sms_log".equals(logtype)) {
                this.tabHost.setCurrentTab(0);
            } else if ("firewall.call_log".equals(logtype)) {
                this.tabHost.setCurrentTab(1);
            } else if ("firewall.name".equals(logtype)) {
                this.tabHost.setCurrentTab(2);
            } else if (FireWallTab.currentTab.equals("blackwhitelist")) {
                this.tabHost.setCurrentTab(2);
            } else if (FireWallTab.currentTab.equals("sms_log")) {
                this.tabHost.setCurrentTab(0);
            } else if (FireWallTab.currentTab.equals("call_log")) {
                this.tabHost.setCurrentTab(1);
            } else {
                this.tabHost.setCurrentTab(3);
            }
        }

        intent.putExtra("ignore-state", false);
    }

    @Override
    public void onBackPressed() {
        // Looks up the fragment whose tag equals the current tab tag and lets it handle back; any
        // other tab falls through to the default behaviour.
        if (FireWallTab.currentTab.equals("blackwhitelist")) {
            ((BlackWhiteTabFragment) this.getFragmentManager().findFragmentByTag(FireWallTab.currentTab)).exitSelectionOrActivity();
        } else if ((FireWallTab.currentTab.equals("sms_log")) || (FireWallTab.currentTab.equals("call_log"))) {
            ((SmsLogThreadsFragment) this.getFragmentManager().findFragmentByTag(FireWallTab.currentTab)).handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.firewall_tab);
        ActionBar actionbar = this.getActionBar();
        if (actionbar != null) {
            // show title and home-as-up
            actionbar.setDisplayOptions(8 | 4);
        }

        // The tab host is found by its framework id, and setup() must run before any tab is added.
        this.tabHost = ((TabHost) this.findViewById(16908306));
        this.tabHost.setup();
        this.tabManager = new TabManager(this, this.tabHost);
        Bundle smsbun = new Bundle();
        // The SMS tab passes log_type 2 and the call tab passes 1; LogListActivity uses the same
        // values.
        smsbun.putInt("log_type", 2);
        // The order of these addTab calls fixes the indices 0 to 3 that handleIntent passes to
        // setCurrentTab.
        this.tabManager.addTab(this.tabHost.newTabSpec("sms_log").setIndicator(this.createTabIndicator(R.string.sms_log_tab, R.drawable.btn_actionbar_message_normal)), SmsLogThreadsFragment.class, smsbun);
        Bundle callbun = new Bundle();
        callbun.putInt("log_type", 1);
        this.tabManager.addTab(this.tabHost.newTabSpec("call_log").setIndicator(this.createTabIndicator(R.string.call_log_tab, R.drawable.btn_actionbar_phone_normal)), SmsLogThreadsFragment.class, callbun);
        this.tabManager.addTab(this.tabHost.newTabSpec("blackwhitelist").setIndicator(this.createTabIndicator(R.string.black_white_list, R.drawable.btn_actionbar_list_normal)), BlackWhiteTabFragment.class, null);
        this.tabManager.addTab(this.tabHost.newTabSpec("setting").setIndicator(this.createTabIndicator(R.string.setting_tab, R.drawable.btn_actionbar_settings_normal)), BlockSettingsReader.class, null);
        // A saved tag wins over the default "setting". On a fresh start only, handleIntent below
        // may still switch tabs.
        if (savedInstanceState != null) {
            this.tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        } else {
            this.tabHost.setCurrentTabByTag("setting");
        }

        // Only a fresh start reads the intent, so a restored tab is not overridden.
        if (savedInstanceState == null) {
            this.handleIntent(this.getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        SystemUtils.logDebug("FirewallTab", "onDestroy");
        // Resetting the static tag makes the next launch start from the settings tab unless an
        // intent says otherwise.
        FireWallTab.currentTab = "setting";
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.handleIntent(intent);
    }

    @Override
    protected void onPause() {
        SystemUtils.logDebug("FirewallTab", "onPause unBind number location service");
        if (this.bound) {
            this.bound = false;
            // A failed unbind is only logged; the flag is already cleared and the service
            // reference is still dropped.
            try {
                this.unbindService(this.serviceConnection);
            } catch (Exception ee) {
                SystemUtils.logException(ee);
            }

            FireWallTab.numberLocationService = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing setting reads as 1, so the service is used by default.
        if (Settings.System.getInt(this.getContentResolver(), "location_service_on", 1) != 0) {
            if (!this.bound) {
                SystemUtils.logDebug("FirewallTab", "Bind number location service");
                this.bindService(new Intent("com.mivaro.numberlocation.INumberLocationService"), this.serviceConnection, 1);
                this.bound = true;
            }
        } else if (this.bound) {
            this.bound = false;
            // When the setting has been turned off while bound, resuming releases the service.
            this.unbindService(this.serviceConnection);
            FireWallTab.numberLocationService = null;
        }

        SystemUtils.collapseStatusBar(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // onCreate reads this tag back under the same "tab" key.
        outstate.putString("tab", this.tabHost.getCurrentTabTag());
    }
}
