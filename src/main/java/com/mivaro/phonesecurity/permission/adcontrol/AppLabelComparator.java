/*
 * Orders ApplicationInfo objects by their display labels, loaded through the PackageManager and
 * compared with the given collator, so the sort follows that collator's locale rules; both
 * arguments must be ApplicationInfo or the casts throw ClassCastException.
 */
package com.mivaro.phonesecurity.permission.adcontrol;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.RuleBasedCollator;
import java.util.Comparator;

/**
 * App比较实例
 */
final class AppLabelComparator implements Comparator {

	private final RuleBasedCollator collator;
	private final PackageManager packageManager;

	AppLabelComparator(PackageManager packageManager,
			RuleBasedCollator collator) {
		this.packageManager = packageManager;
		this.collator = collator;
	}

	public final int compare(Object object, Object object1) {
		ApplicationInfo info = (ApplicationInfo) object;
		ApplicationInfo info1 = (ApplicationInfo) object1;
		// Labels are loaded anew on every comparison, not cached.
		String label = info.loadLabel(packageManager).toString();
		String label1 = info1.loadLabel(packageManager).toString();
		return collator.compare(label, label1);
	}
}
