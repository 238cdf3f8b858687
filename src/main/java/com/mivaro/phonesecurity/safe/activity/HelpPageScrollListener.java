package com.mivaro.phonesecurity.safe.activity;

import android.support.v4.view.ViewPager;

import com.mivaro.phonesecurity.R;

/**
 * Marks the current help page: its dot white, the others black.
 */
final class HelpPageScrollListener implements ViewPager.OnPageChangeListener {
	final SNPhoneSecurityUserHelpActivity activity;

	HelpPageScrollListener(SNPhoneSecurityUserHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < activity.dots.length; i++) {
			activity.dots[i].setBackgroundResource(i == position ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
