/*
 * Pager adapter over the controller's pages list. instantiateItem adds the stored view at a
 * position and returns that same view as the page key, so isViewFromObject can match by identity,
 * and destroyItem removes the view again.
 */
package com.mivaro.phonesecurity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class ModulePagerAdapter extends PagerAdapter {
    final MainPageController owner;

    ModulePagerAdapter(MainPageController controller) {
        owner = controller;
    }
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) owner.pages.get(position));
    }
    @Override
    public final int getCount() {
        // Follows the list size, two pages as the controller builds them.
        return owner.pages.size();
    }
    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) owner.pages.get(position));
        // The view itself is the key, which is why isViewFromObject compares with ==.
        return owner.pages.get(position);
    }

    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
