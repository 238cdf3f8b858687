/*
 * Updates the two page indicator images when the pager selects a page. The scroll callbacks do
 * nothing.
 */
package com.mivaro.phonesecurity;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainPageController owner;

    PageChangeListener(MainPageController controller) {
        owner = controller;
    }

    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public final void onPageSelected(int arg0) {
        // Position 0 lights the left image; any other position lights the right one, so a third
        // page would also show as right.
        if (arg0 == 0) {
            owner.leftImage.setBackgroundResource(R.drawable.ic_page_left_selected);
            owner.rightImage.setBackgroundResource(R.drawable.ic_right_unselected);
        } else {
            owner.leftImage.setBackgroundResource(R.drawable.ic_page_left_unselected);
            owner.rightImage.setBackgroundResource(R.drawable.ic_page_right_selected);
        }

    }

    public final void onPageScrollStateChanged(int arg0) {
    }
}
