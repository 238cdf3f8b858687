/*
 * Connects a TabHost to support-library fragments so that only the selected tab's fragment is
 * attached. addTab records each tag with its fragment class and detaches any fragment already
 * found under that tag. onTabChanged detaches the previous tab's fragment, then attaches the new
 * one, or on first use instantiates it and adds it to the tab content container. The selected tag
 * is also stored in PrivacyContactsTab.lastTab.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.mivaro.phonesecurity.firewall.TabFactory;

import java.util.HashMap;

public final class PrivacyTabManager implements TabHost.OnTabChangeListener
{

    public PrivacyTabManager(FragmentActivity activity, TabHost tabHost)
    {
        mActivity = activity;
        mTabHost = tabHost;
        mContainerId = android.R.id.tabcontent;
        mTabHost.setOnTabChangedListener(this);
    }

    public final void addTab(android.widget.TabHost.TabSpec spec, Class cls)
    {
        spec.setContent(new TabFactory(mActivity));
        String s = spec.getTag();
        TabInfo tabinfo = new TabInfo(s, cls);
        tabinfo.fragment = mActivity.getSupportFragmentManager()
                .findFragmentByTag(s);
        // A fragment already present under this tag is detached here so it stays hidden until its
        // tab is selected.
        if ((tabinfo.fragment != null) && !tabinfo.fragment.isDetached())
        {
            FragmentTransaction fragmenttransaction = mActivity
                    .getSupportFragmentManager().beginTransaction();
            fragmenttransaction.detach(tabinfo.fragment);
            fragmenttransaction.commitAllowingStateLoss();
        }
        mTabs.put(s, tabinfo);
        mTabHost.addTab(spec);
    }

    public final void onTabChanged(String s)
    {
        TabInfo tabinfo = (TabInfo) mTabs.get(s);
        PrivacyContactsTab.lastTab = s;
        // Reselecting the current tab does nothing beyond updating lastTab.
        if (mLastTab != tabinfo)
        {
            FragmentTransaction fragmenttransaction = mActivity
                    .getSupportFragmentManager().beginTransaction();
            if ((mLastTab != null) && (mLastTab.fragment != null))
            {
                fragmenttransaction.detach(mLastTab.fragment);
            }
            if (tabinfo != null)
            {
                if (tabinfo.fragment == null)
                {
                    tabinfo.fragment = Fragment.instantiate(mActivity,
                            tabinfo.tabClass.getName(), tabinfo.args);
                    fragmenttransaction.add(mContainerId, tabinfo.fragment,
                            tabinfo.tag);
                }
                else
                {
                    fragmenttransaction.attach(tabinfo.fragment);
                }
            }
            fragmenttransaction.commitAllowingStateLoss();
            mLastTab = tabinfo;
            // Runs the commit right away so the fragment's views exist when this method returns.
            mActivity.getSupportFragmentManager().executePendingTransactions();
        }
    }
    

    private final HashMap mTabs = new HashMap();
    private final FragmentActivity mActivity;
    private final TabHost mTabHost;
    private final int mContainerId;
    TabInfo mLastTab;
}
