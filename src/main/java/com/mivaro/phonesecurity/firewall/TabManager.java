/*
 * Backs each TabHost tab with a fragment shown in android.R.id.tabcontent. addTab registers a tab
 * and detaches any fragment restored under its tag. Switching tabs detaches the current fragment,
 * then attaches or creates the new one. currentTab is also read by FireWallServiceConnection, and
 * the selected tag is copied into FireWallTab.currentTab.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.TabHost;

import java.util.HashMap;

public final class TabManager implements TabHost.OnTabChangeListener {

	TabInfo currentTab;
	private final int containerId;
	private final Activity activity;

	private final TabHost tabHost;
	private final HashMap tabsByTag = new HashMap();

	public TabManager(Activity activity, TabHost tabHost) {
		this.activity = activity;
		this.tabHost = tabHost;
		containerId = android.R.id.tabcontent;
		this.tabHost.setOnTabChangedListener(this);
	}

	public final void addTab(TabHost.TabSpec tabspec, Class class1, Bundle bundle) {
		String tag;
		tabspec.setContent(new TabFactory(activity));
		tag = tabspec.getTag();
		TabInfo tabinfo = new TabInfo(tag, class1, bundle);
		tabinfo.fragment = activity.getFragmentManager().findFragmentByTag(tag);
		// A restored fragment is detached so that only the selected tab's fragment stays attached.
		if (tabinfo.fragment != null && !tabinfo.fragment.isDetached()) {
			FragmentTransaction fragmenttransaction = activity.getFragmentManager().beginTransaction();
			fragmenttransaction.detach(tabinfo.fragment);
			fragmenttransaction.commitAllowingStateLoss();
		}
		// Registered before tabHost.addTab, because adding the first tab selects it and calls
		// onTabChanged, which looks the tag up here.
		tabsByTag.put(tag, tabinfo);
		tabHost.addTab(tabspec);
	}

	@Override
	public final void onTabChanged(String tag) {
		// An unknown tag gives null. The current fragment is then detached, and currentTab becomes
		// null.
		TabInfo tabinfo = (TabInfo) tabsByTag.get(tag);
		FireWallTab.currentTab = tag;

		if (currentTab != tabinfo) {
			FragmentTransaction fragmenttransaction = activity.getFragmentManager().beginTransaction();
			if (currentTab != null && currentTab.fragment != null) {
				fragmenttransaction.detach(currentTab.fragment);
			}
			if (tabinfo != null) {
				// Fragments are created lazily, once per tab, then reattached on later visits.
				if (tabinfo.fragment == null) {
					tabinfo.fragment = Fragment.instantiate(activity, tabinfo.clazz.getName(), tabinfo.args);
					fragmenttransaction.add(containerId, tabinfo.fragment, tabinfo.tag);
				} else {
					fragmenttransaction.attach(tabinfo.fragment);
				}
			}
			currentTab = tabinfo;
			fragmenttransaction.commitAllowingStateLoss();
			// Runs the transaction now, so the new fragment is attached when this method returns.
			activity.getFragmentManager().executePendingTransactions();
		}
	}
}
