package com.mivaro.phonesecurity.safe.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of the help pager: the activity's page views, in order.
 */
final class HelpPageChangeListener extends PagerAdapter {
	final SNPhoneSecurityUserHelpActivity activity;

	HelpPageChangeListener(SNPhoneSecurityUserHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) activity.pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
