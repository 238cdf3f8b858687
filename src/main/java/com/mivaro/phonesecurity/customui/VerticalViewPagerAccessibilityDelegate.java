/*
 * Accessibility delegate for a VerticalViewPager. It reports the pager's class name and marks the
 * pager scrollable when the adapter has more than one page. It offers and carries out
 * scroll-forward and scroll-backward actions that move one page at a time.
 */
package com.mivaro.phonesecurity.customui;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

final class VerticalViewPagerAccessibilityDelegate extends AccessibilityDelegateCompat {
	final VerticalViewPager pager;

	VerticalViewPagerAccessibilityDelegate(VerticalViewPager verticalViewPager) {
		super();
		this.pager = verticalViewPager;
	}

	@Override
	public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(host, event);
		event.setClassName(VerticalViewPager.class.getName());
	}

	@Override
	public final void onInitializeAccessibilityNodeInfo(View host,
			AccessibilityNodeInfoCompat info) {
		super.onInitializeAccessibilityNodeInfo(host, info);
		info.setClassName(VerticalViewPager.class.getName());
		info.setScrollable(pager.adapter != null && pager.adapter.getCount() > 1);
		if (pager.adapter != null && pager.currentItem >= 0
				&& pager.currentItem < pager.adapter.getCount() - 1) {
			// 4096 is the scroll-forward action, offered only before the last page: with 3 pages
			// it is offered on pages 0 and 1 but not on page 2.
			info.addAction(4096);
		}
		if (pager.adapter != null && pager.currentItem > 0
				&& pager.currentItem < pager.adapter.getCount()) {
			// 8192 is the scroll-backward action, offered on every page after the first.
			info.addAction(8192);
		}
	}

	@Override
	public final boolean performAccessibilityAction(View host, int action,
			Bundle args) {
		// The base delegate gets the first chance to handle the action; only if it declines are
		// the scroll actions tried.
		if (super.performAccessibilityAction(host, action, args)) {
			return true;
		}
		switch (action) {
			default:
				return false;
			case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD: {
				// These checks repeat the ones used when offering the action, so an action
				// succeeds only when it would have been offered.
				if (pager.adapter != null && pager.currentItem >= 0
						&& pager.currentItem < pager.adapter.getCount() - 1) {
					pager.setCurrentItem(pager.currentItem + 1);
					return true;
				}
				return false;
			}
			case 8192: {
				if (pager.adapter != null && pager.currentItem > 0
						&& pager.currentItem < pager.adapter.getCount()) {
					pager.setCurrentItem(pager.currentItem - 1);
					return true;
				}
				return false;
			}
		}
	}
}
