package com.mivaro.resources;

import com.mivaro.phonesecurity.R;

/**
 * Default drawables of the sliding button.
 */
public final class DrawableIds {
	public static final int slidingButtonThumb = R.drawable.sliding_button_thumb;
	public static final int slidingButtonTrack = R.drawable.sliding_button_track;
}
