/*
 * Shows the non-system apps with a notification switch each. onCreate binds the assistant service
 * and builds a filter for package added, changed and removed broadcasts; each onResume loads the
 * app list into a new adapter, registers PackageChangeReceiver and restores the saved scroll
 * position, while onPause unregisters the receiver and saves the first visible row. The receiver
 * reads context, listView, adapter, notificationManager and firstVisiblePosition directly, so
 * these stay package-private.
 */
package com.mivaro.phonesecurity.permission.adcontrol;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.mivaro.phonesecurity.R;

/**
 * 通知栏权限页面
 */
public class NotificationSettingActivity extends Activity {
	Context context;
	ListView listView;
	NotificationSettingAdapter adapter;
	private DataSetObserver mDataPool = null;
	NotificationServiceManager notificationManager;
	private IntentFilter intentFilter;
	int firstVisiblePosition = 0;// listview上一次停止滑动时，可见区域第一个元素的标号

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notification_setting);
		context = this;
		setTitle(R.string.permission_ad_app);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}
		notificationManager = new NotificationServiceManager(this);
		notificationManager.bindAssistant();
		listView = (ListView) findViewById(R.id.listview);
		// 添加过滤器
		intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry package: URIs, and a filter with no data scheme would match
		// none of them.
		intentFilter.addDataScheme("package");
	}

	protected void onDestroy() {
		if (notificationManager != null) {
			notificationManager.unbindAssistant();
			notificationManager = null;
		}
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 监听应用列表删除、添加广播
	 */
	private BroadcastReceiver broadcastReceiver = new PackageChangeReceiver(this);

	protected void onPause() {
		// Registration happens only in onResume, so this unregister matches it; unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		super.onPause();
		// 当Activity不可见图的时候，停止刷新
		unregisterReceiver(broadcastReceiver);
		// 保存listview上一次停止滑动时，可见区域第一个元素的标号
		firstVisiblePosition = listView.getFirstVisiblePosition();
	}

	protected void onResume() {
		super.onResume();
		adapter = new NotificationSettingAdapter(this,InstalledAppLoader.getNonSystemApps(this), notificationManager);
		listView.setAdapter(adapter);
		registerReceiver(broadcastReceiver, intentFilter);
		// The new adapter resets the list to the top, so the position saved in onPause is applied
		// after setAdapter.
		listView.setSelection(firstVisiblePosition);
	}
}
