/*
 * Moves the indicator line under the two tabs when the pager selects a page, and switches each
 * tab's selected state. The scroll and offset callbacks are left empty.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class RubbishPageChangeListener
        implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    public RubbishPageChangeListener(PhoneRubbishScroll phonerubbishscroll)
    {
        scroll = phonerubbishscroll;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        Animation animation = null;
        // Slide the indicator line under the selected tab
        switch(i)
        {
        case 0:
            // The line slides from halfScreenWidth back to 0 only when the previous page was 1.
            // setFillAfter keeps the line where the last animation ended, so each animation starts
            // from that spot.
            if(scroll.currentIndex == 1)
            {
                animation = new TranslateAnimation(scroll.halfScreenWidth, 0.0F, 0.0F, 0.0F);
                scroll.appCacheTab.setSelected(true);
            }
            scroll.rubbishTab.setSelected(false);
            break;

        case 1:
            if(scroll.currentIndex == 0)
            {
                animation = new TranslateAnimation(0.0F, scroll.halfScreenWidth, 0.0F, 0.0F);
                scroll.rubbishTab.setSelected(true);
            }
            scroll.appCacheTab.setSelected(false);
            break;

        default:
            break;
        }
        // currentIndex is updated after the checks, because they compare against the page that was
        // shown before.
        scroll.currentIndex = i;
        animation.setFillAfter(true);
        animation.setDuration(300L);
        scroll.bottomLine.startAnimation(animation);
    }

    final PhoneRubbishScroll scroll;
}
