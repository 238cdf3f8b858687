package com.mivaro.phonesecurity.phoneclear.controller;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One boot receiver of an app, with the app's icon and label.
 */
public final class AutostartItem {
	private final ResolveInfo resolveInfo;
	private final CharSequence label;
	private final Drawable icon;

	public AutostartItem(ResolveInfo resolveInfo, CharSequence label, Drawable icon) {
		this.resolveInfo = resolveInfo;
		this.label = label;
		this.icon = icon;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public CharSequence getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}
}
