/*
 * Runnable holding one VerticalViewPager; each run calls a static VerticalViewPager helper on it,
 * then populate().
 */
package com.mivaro.phonesecurity.customui;

final class EndScrollRunnable implements Runnable {
	final VerticalViewPager pager;

	EndScrollRunnable(VerticalViewPager verticalviewpager) {
		this.pager = verticalviewpager;
	}

	@Override
	public final void run() {
		VerticalViewPager.access$1100(this.pager);
		pager.populate();
	}
}
