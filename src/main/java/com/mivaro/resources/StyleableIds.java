package com.mivaro.resources;

import com.mivaro.phonesecurity.R;

/**
 * Attribute arrays of the shared widgets, in ascending id order as obtainStyledAttributes needs.
 */
public final class StyleableIds {
	/** 0 the track drawable, 1 the thumb drawable. */
	public static final int[] slidingButton = { R.attr.slidingTrack, R.attr.slidingThumb };
	/** 0 summaryOn, 1 summaryOff, 2 disableDependentsState. */
	public static final int[] slidingButtonPreference = { android.R.attr.summaryOn, android.R.attr.summaryOff,
			android.R.attr.disableDependentsState };
}
