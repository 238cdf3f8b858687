// Stand-in for the Baidu analytics SDK (com.baidu.mobstat), which cannot be had: it records
// nothing and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Page-visit statistics.
 */
public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
