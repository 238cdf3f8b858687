package com.mivaro.phonesecurity.phoneclear.controller;

import android.graphics.drawable.Drawable;

/**
 * One row of the process list (size in KB) or of the cache list (size in bytes). A size of -1
 * marks a cache that has been cleared.
 */
public final class CacheInfo {
	private final String name;
	private final String packageName;
	private final CharSequence label;
	private final Drawable icon;
	private long size;
	private boolean checked = true;

	public CacheInfo(String name, String packageName, CharSequence label, Drawable icon, long size) {
		this.name = name;
		this.packageName = packageName;
		this.label = label;
		this.icon = icon;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public CharSequence getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public long getSize() {
		return size;
	}

	public void reset() {
		size = -1L;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
