/*
 * Collects the installed apps whose ApplicationInfo lacks FLAG_SYSTEM and sorts them by label with
 * a Chinese-locale collator through AppLabelComparator. A new list is built on each call, and the
 * caller owns it.
 */
package com.mivaro.phonesecurity.permission.adcontrol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * 已安装非系统程序加载
 */
public final class InstalledAppLoader {

	private static HashSet systemAppWhitelist = new HashSet();
	static {
		systemAppWhitelist.add("com.android.mms");// 短信
		systemAppWhitelist.add("com.android.email");// 邮箱
		systemAppWhitelist.add("com.android.calendar");// 日历
		systemAppWhitelist.add("com.android.gallery3d");// 图库
		systemAppWhitelist.add("com.android.soundrecorder");// 录音
		systemAppWhitelist.add("com.mivaro.quicknote");// 随手记
	}

	public static ArrayList getNonSystemApps(Context context) {

		PackageManager packageManager = context.getPackageManager();
		ArrayList appList = new ArrayList();
		Iterator<ApplicationInfo> iterator = packageManager.getInstalledApplications(0)
				.iterator();
		// The do/while(true) ends only through the break when the iterator runs out, so it acts as
		// a plain while loop over the installed apps.
		do {
			if (!iterator.hasNext()) {
				break;
			}
			ApplicationInfo appInfo = iterator.next();
			// Apps without FLAG_SYSTEM are kept. An empty install list gives an empty result.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 判断是否为非系统程序
				appList.add(appInfo);
			}
		} while (true);

		// 按中文进行排序
		RuleBasedCollator ruleBasedCollator = (RuleBasedCollator) Collator
				.getInstance(Locale.CHINA);
		// Collator.getInstance(Locale.CHINA) is cast to RuleBasedCollator because the comparator
		// takes that type; the cast fails with ClassCastException if another Collator subclass is
		// returned.
		Collections.sort(appList, new AppLabelComparator(packageManager,
				ruleBasedCollator));
		return appList;
	}
}
