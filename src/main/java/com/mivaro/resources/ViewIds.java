package com.mivaro.resources;

import com.mivaro.phonesecurity.R;

/**
 * View ids of the shared widgets' layouts.
 */
public final class ViewIds {
	/** The SlidingButton in a SlidingButtonPreference's widget layout. */
	public static final int checkableWidget = R.id.checkable_widget;
}
