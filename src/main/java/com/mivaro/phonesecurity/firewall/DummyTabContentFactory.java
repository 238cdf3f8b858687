/*
 * Gives every tab, whatever its tag, a new blank View built on the tab host's context, so the tabs
 * carry no content of their own.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;
import android.widget.TabHost;

final class DummyTabContentFactory implements TabHost.TabContentFactory
{
	final BlackWhiteTabFragment owner;
    
    DummyTabContentFactory(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
	public final View createTabContent(String tag)
    {
        return new View(owner.tabHost.getContext());
    }
}
