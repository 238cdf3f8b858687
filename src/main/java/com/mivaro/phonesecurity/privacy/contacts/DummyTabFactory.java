package com.mivaro.phonesecurity.privacy.contacts;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;

/**
 * Every tab gets an empty placeholder view; the real content comes from the tab's fragment.
 */
final class DummyTabFactory implements TabHost.TabContentFactory
{
    private final FragmentActivity activity;

    DummyTabFactory(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final View createTabContent(String tag)
    {
        View view = new View(activity);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
