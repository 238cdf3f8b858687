/*
 * Shows the apps linked to one permission group passed in the "click_item" extra, and keeps the
 * list's scroll place across resumes. DetailsScrollListener writes scrollPosition and scrollTop
 * whenever scrolling stops. onResume then rebuilds the entries, installs a new DetailsAdapter and
 * restores that place.
 */
package com.mivaro.phonesecurity.permission.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.permission.tools.PermissionItemHelper;
import com.mivaro.phonesecurity.permission.tools.PermissionItemInfo;

import java.util.List;

/**
 * 权限管理详情页activity
 * 
 */
public class PermissionDetailsActivity extends Activity {
	ListView listView;
	PermissionItemInfo itemInfo;
	/**
	 * -1 means no scroll place has been saved yet, so onResume skips the restore and the list
	 * starts at its top.
	 */
	int scrollPosition = -1;
	int scrollTop = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_manager_details);
		itemInfo = (PermissionItemInfo) getIntent().getParcelableExtra("click_item");
		setTitle(itemInfo.getName());
		ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        }
        listView = (ListView) findViewById(R.id.permission_details_lv);
        listView.setOnScrollListener(new DetailsScrollListener(this));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Entries are rebuilt on each resume, so the list reflects changes made while another
		// screen was in front, such as an uninstall started from a row.
		List apps = PermissionItemHelper.buildAppEntries(this, itemInfo);
		listView.setAdapter(new DetailsAdapter(this, this, apps));
		if(-1 != scrollPosition){
			listView.setSelectionFromTop(scrollPosition, scrollTop);
		}
	}
}
