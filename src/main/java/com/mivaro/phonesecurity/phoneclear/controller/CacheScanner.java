package com.mivaro.phonesecurity.phoneclear.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks the package manager for the cache size of every installed app. Each cache above 12 KB is
 * posted to the handler as what=102 with a CacheInfo (size in bytes); the handler adds it to the
 * list that getCacheItems returns. what=100 follows the last answer.
 */
public final class CacheScanner {
	private final Context context;
	private final Handler handler;
	private final PackageManager packageManager;
	/** Filled by the handler from the what=102 messages. */
	private final List cacheItems = new ArrayList();
	private final AtomicInteger pending = new AtomicInteger();
	private volatile boolean stopped = false;

	public CacheScanner(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		packageManager = context.getPackageManager();
	}

	public void startScan() {
		stopped = false;
		List apps = packageManager.getInstalledApplications(0);
		pending.set(apps.size());
		if (apps.isEmpty()) {
			handler.sendEmptyMessage(100);
		}
		for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
			final ApplicationInfo app = (ApplicationInfo) iterator.next();
			packageManager.getPackageSizeInfo(app.packageName, new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
					if (stopped) {
						return;
					}
					if (succeeded && stats.cacheSize > 12 * 1024) {
						CacheInfo info = new CacheInfo(app.processName, app.packageName, packageManager.getApplicationLabel(app),
								packageManager.getApplicationIcon(app), stats.cacheSize);
						handler.sendMessage(Message.obtain(handler, 102, info));
					}
					if (pending.decrementAndGet() == 0) {
						handler.sendEmptyMessage(100);
					}
				}
			});
		}
	}

	public void stop() {
		stopped = true;
	}

	public List getCacheItems() {
		return cacheItems;
	}

	/** The number of caches not yet cleared and their total size. */
	public String getTotalSizeText() {
		int count = 0;
		long total = 0;
		for (Iterator iterator = cacheItems.iterator(); iterator.hasNext();) {
			CacheInfo info = (CacheInfo) iterator.next();
			if (info.getSize() != -1L) {
				count++;
				total += info.getSize();
			}
		}
		return context.getResources().getString(R.string.all_cache_info, count, MemoryUtils.formatSize(total));
	}

	/** Clears one app's cache (system uid only), then posts what=103. */
	public void clearPackageCache(String packageName) {
		packageManager.deleteApplicationCacheFiles(packageName, new IPackageDataObserver.Stub() {
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded) {
				handler.sendEmptyMessage(103);
			}
		});
	}
}
