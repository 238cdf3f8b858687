package com.mivaro.phonesecurity.customui;

import android.view.View;

final class CustomSlidingDrawerClickListener implements View.OnClickListener {
	final CustomSlidingDrawer drawer;

	private CustomSlidingDrawerClickListener(CustomSlidingDrawer slidingDrawer) {
		this.drawer = slidingDrawer;
	}

	/**
	 * Overload with an unused marker argument.
	 */
	CustomSlidingDrawerClickListener(
			CustomSlidingDrawer slidingDrawer, byte unuse) {
		this(slidingDrawer);
	}

	/**
	 * Open or close the drawer on click, unless it is animating
	 */
	@Override
	public final void onClick(View v) {
		// Clicks made while the drawer animates are ignored.
		if (!drawer.animating) {
			if (this.drawer.expanded) {
				drawer.close();
			} else {
				drawer.open();
			}
		}
	}
}
