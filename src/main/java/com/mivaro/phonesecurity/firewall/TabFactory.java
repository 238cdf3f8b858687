package com.mivaro.phonesecurity.firewall;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Every tab gets an empty placeholder view; the tab's fragment is shown in the tabcontent container.
 */
public final class TabFactory implements TabHost.TabContentFactory {
    private final Context context;

    public TabFactory(Context context) {
        this.context = context;
    }

    @Override
    public final View createTabContent(String tag) {
        return new View(context);
    }
}
