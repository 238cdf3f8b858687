package com.mivaro.resources;

import com.mivaro.phonesecurity.R;

/**
 * Theme attributes of the shared widgets.
 */
public final class AttrIds {
	public static final int slidingButtonStyle = R.attr.slidingButtonStyle;
	public static final int slidingButtonPreferenceStyle = R.attr.slidingButtonPreferenceStyle;
}
