/*
 * Main permission list screen whose data is loaded on worker threads and applied on the main
 * thread through PermissionListHandler. onCreate starts PermissionLoadRunnable, which fills
 * totalCount and sends message 0 for the summary text. Each onResume starts
 * PermissionListLoadRunnable, which fills permissionList and sends message 1 to install a new
 * adapter.
 */
package com.mivaro.phonesecurity.permission.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

import java.util.List;

/**
 * 权限管理列表页activity
 * 
 */
public class PermissionListActivity extends Activity {

	int totalCount;
	TextView privacyInfoView;
	ListView listView;
	List permissionList;
	/**
	 * Created with the activity, so it is bound to the main thread's looper and its handleMessage
	 * may touch views.
	 */
	Handler handler = new PermissionListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_manager_main);
		setTitle(R.string.permission_manager);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_HOME_AS_UP);
		}

		privacyInfoView = (TextView) findViewById(R.id.privacy_info);
		new Thread(new PermissionLoadRunnable(this)).start();
		listView = (ListView) findViewById(R.id.permission_list_lv);
		listView.setOnItemClickListener(new PermissionItemClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread(new PermissionListLoadRunnable(this)).start();
	}
}
