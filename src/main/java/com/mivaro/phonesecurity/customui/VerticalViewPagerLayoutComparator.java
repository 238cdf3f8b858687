/*
 * Orders pager children: non-decor views come before decor views, and within each group views are
 * sorted by ascending childIndex. Every child must carry VerticalViewPager.LayoutParams.
 */
package com.mivaro.phonesecurity.customui;

import android.view.View;

import java.util.Comparator;

final class VerticalViewPagerLayoutComparator implements Comparator {
	
	VerticalViewPagerLayoutComparator() {
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		View child1 = (View) obj1;
		View child2 = (View) obj2;

		VerticalViewPager.LayoutParams params1 = (VerticalViewPager.LayoutParams) child1.getLayoutParams();
		VerticalViewPager.LayoutParams params2 = (VerticalViewPager.LayoutParams) child2.getLayoutParams();
		// For example, non-decor children with indexes 2 and 5 give -3, so index 2 comes first; a
		// decor child always sorts after a non-decor one.
		return ((params1.isDecor != params2.isDecor) ? (params1.isDecor ? 1 : -1)
				: (params1.childIndex - params2.childIndex));
	}
}
