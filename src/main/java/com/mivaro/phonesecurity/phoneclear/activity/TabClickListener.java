/*
 * Switches the scroll screen's pager to the tab index given at construction. The pager's
 * page-selection callbacks then run as they would for a swipe.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.view.View;

public final class TabClickListener
        implements android.view.View.OnClickListener
{

    public TabClickListener(PhoneRubbishScroll phonerubbishscroll, int i)
    {
        scroll = phonerubbishscroll;
        index = 0;
        index = i;
    }

    @Override
    public final void onClick(View view)
    {
        scroll.pager.setCurrentItem(index);
    }

    final PhoneRubbishScroll scroll;
    private int index;
}
