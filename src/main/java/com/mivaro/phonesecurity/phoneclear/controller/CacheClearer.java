package com.mivaro.phonesecurity.phoneclear.controller;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.Handler;

/**
 * Clears the caches of all apps by asking the package manager to free more storage than there
 * is, then posts what=101 to the handler, if there is one.
 */
public final class CacheClearer {
	private final Context context;
	private final Handler handler;

	public CacheClearer(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void clear() {
		context.getPackageManager().freeStorageAndNotify(Long.MAX_VALUE, new IPackageDataObserver.Stub() {
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded) {
				if (handler != null) {
					handler.sendEmptyMessage(101);
				}
			}
		});
	}
}
