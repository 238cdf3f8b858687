/*
 * Receives an app's size stats through the package stats callback and sends empty message 0 to the
 * fragment's handler whenever the cache is at most 12 * 1024 = 12288 bytes.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.mivaro.phonesecurity.device.SystemUtils;

class AppCacheStatsObserver extends IPackageStatsObserver.Stub {
	final APPCacheFragment fragment;

	AppCacheStatsObserver(APPCacheFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		if (pStats.cacheSize <= 12 * 1024) {// 如果小于12k
			SystemUtils.logDebug("APPCacheActivity", "cacheSize = 0");
			fragment.handler.sendEmptyMessage(0);
		}
	}
}
