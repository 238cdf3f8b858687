/*
 * Lets the user pick phone numbers from the contacts provider, listing phone data rows sorted by
 * sort_key_alt and filtered by the search box. Queries go through ContactsQueryHandler with token
 * 53 in reloadContacts, which reads queryFilter; onQueryTextChange rebuilds that filter and
 * onResume reloads. Tapping a row toggles its check box, records the row's number in selectedNames
 * and updates the count in the action bar view. When the location_service_on system setting allows
 * it, onResume binds NumberLocationService, and onPause unbinds it.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mivaro.numberlocation.NumberLocationService;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人界面，按sort_key_alt排序。<br/>
 * 支持按姓名或号码搜索。
 */
public class ContactsListActivity extends ListActivity implements
		View.OnCreateContextMenuListener, SearchView.OnQueryTextListener {

	private ListView listView;// 联系人列表
	ContactsCursorAdapter adapter = null;
	// NumberLocationService 服务，用于查询联系人归属地
	NumberLocationService numberLocationService = null;
	/**
	 * True between bindService and unbindService; it keeps the service from being bound twice or
	 * unbound when not bound.
	 */
	private boolean bound;
	// 查询字段
	String query = null;
	/**
	 * Extra WHERE clause from the search box. When it is null or empty, reloadContacts uses the
	 * default filter of rows with a non-empty name and number.
	 */
	private String queryFilter;
	private ContactsQueryHandler queryHandler;
	// 选中联系人号码列表
	List selectedNames;
	private SearchView searchView;
	// actionbar textview，显示"已选择N位联系人"
	private TextView selectedCountView;
	// actionbar custom view，显示"已选择N位联系人"
	private View actionBarView;
	private Button cancelButton;// 取消按钮
	private Button okButton;// 确定按钮

	Handler handler = new ContactsHandler(this);// 主线程handler

	private View.OnClickListener clickListener = new ContactsClickListener(this);

	/**
	 * Service通信接口，与NumberLocationService进行通信
	 */
	private ServiceConnection connection = new ContactsServiceConnection(this);
	
	// 加载联系人
	final void reloadContacts() {
		// Cancelling token 53 first drops a query that has not started yet, so when the search
		// text changes fast, only the newest filter's query is left waiting.
		String where = queryFilter;
		this.queryHandler.cancelOperation(53);
		String[] projection = {"_id","display_name","data1"};
		if (TextUtils.isEmpty(where)) {
			where = "((display_name NOTNULL) AND (display_name != '' ) AND (data1 NOTNULL) AND (data1 != ''))";
		}
		this.queryHandler.startQuery(53, null,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, where,
				null, "sort_key_alt");
	}

	// 非选择联系人模式或列表已就绪时通知主线程handler
	static void access$1300(ContactsListActivity activity) {
		String action = activity.getIntent().getAction();
		// && binds tighter than ||, so the message is sent when the action is neither PICK nor
		// GET_CONTENT, or whenever the adapter exists.
		if (!"android.intent.action.PICK".equals(action)
				&& !"android.intent.action.GET_CONTENT".equals(action)
				|| activity.adapter != null) {
			activity.handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnewnumberlist);
		searchView = (SearchView) findViewById(R.id.searchView);
		searchView.setOnQueryTextListener(this);
		actionBarView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar_right_view, null);
		selectedCountView = (TextView) actionBarView
				.findViewById(R.id.privacy_title_edit);
		okButton = (Button) findViewById(R.id.btn_bottom_ok);
		okButton.setOnClickListener(clickListener);
		cancelButton = (Button) findViewById(R.id.btn_bottom_cancel);
		cancelButton.setOnClickListener(this.clickListener);
		setTitle(R.string.menu_pick_pim);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// The up button is handled by the android.R.id.home case.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}
		
		selectedNames = new ArrayList();
		listView = (ListView) findViewById(android.R.id.list);
		TextView emptyView = (TextView) findViewById(android.R.id.empty);
		emptyView.setText(R.string.contact_empty);
		setTitle(R.string.menu_pick_pim);
		adapter = new ContactsCursorAdapter(this, this);
		setListAdapter(adapter);
		listView.setOnCreateContextMenuListener(this);
		// The query handler is created last. reloadContacts needs it, and the first reload comes
		// from onResume, which runs after onCreate.
		this.queryHandler = new ContactsQueryHandler(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.add("Action Button");
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// The count text view inflated in onCreate appears only once this menu sets it as the
		// item's action view.
		menuItem.setActionView(actionBarView);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ContactsCursorAdapter.prepare();
		Cursor cursor = adapter.getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {
		if (view != null) {
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.contact_check);
			TextView detailText = (TextView) view
					.findViewById(R.id.contact_id);
			if (checkBox == null || detailText == null) {
				return;
			}
			
			SystemUtils.logDebug("ContactsListActivity", "contact_id = "
					+ detailText.getText());
			// Rows whose hidden id text is empty are ignored, and the selection does not change.
			if (TextUtils.isEmpty(detailText.getText().toString())) {
				return;
			}

			Long contactId = Long.valueOf(detailText.getText().toString());
			
			// The number comes from the adapter's cursor at this position, not from the row's
			// views.
			Cursor cursor = (Cursor) adapter.getItem(position);
			SystemUtils.logDebug("ContactsListActivity", "contact idx = "
					+ cursor.getString(cursor.getColumnIndex("_id")));
			
			if (checkBox != null) {
				checkBox.setChecked(!checkBox.isChecked());
				boolean isChecked = checkBox.isChecked();
				adapter.setContactChecked(contactId, isChecked);
				String phone = cursor.getString(cursor
						.getColumnIndex("data1"));
				if (isChecked) {
					// selectedNames keeps numbers, not names. remove drops only the first equal
					// entry, so two checked rows with the same number count 2, and unchecking one
					// leaves 1.
					selectedNames.add(phone);
				} else {
					selectedNames.remove(phone);
				}
			}

			// For example, after three rows are checked, the action bar shows the selected string
			// formatted with 3.
			selectedCountView.setText(getString(
					R.string.actionbar_selected_conversations,
					new Object[] { Integer.valueOf(selectedNames.size()) }));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isMenuHandled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			isMenuHandled = true;
			break;
		default:
			isMenuHandled = super.onOptionsItemSelected(item);
		}
		return isMenuHandled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ContactsCursorAdapter.prepare();
		
		// Unbinds only while a binding is held, then clears the service so onResume binds again.
		if (bound) {
			bound = false;
			unbindService(connection);
			numberLocationService = null;
		}
	}

	@Override
	public boolean onQueryTextChange(String changedText) {
		query = changedText;
		
		// An empty search sets queryFilter to null, which brings back the full default list.
		String where = null;
		if (!TextUtils.isEmpty(changedText)) {
			// 转义单引号，避免破坏SQL语句
			String escaped = changedText.replace("'", "''");
			where = "((display_name NOTNULL) AND (display_name != '' ) AND (data1 NOTNULL) AND ((data1 LIKE '%" + escaped + "%') OR (display_name LIKE '%" + escaped + "%')))";
		}
		queryFilter = where;
		reloadContacts();
		// Returning false leaves the SearchView's own handling of the change in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String paramString) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isLocationServiceOn = true;
		// A missing location_service_on setting counts as on. Only an explicit 0 turns it off, and
		// then any binding held is released.
		try {
			int locationServiceMode = Settings.System.getInt(
					getContentResolver(), "location_service_on");
			if (locationServiceMode == 0) {
				isLocationServiceOn = false;
			}
		} catch (Settings.SettingNotFoundException localSettingNotFoundException) {
			isLocationServiceOn = true;
		}

		if (isLocationServiceOn) {
			if (!bound) {
				SystemUtils.logDebug("ContactsListActivity",
						"Bind number location service");
				Intent locationService = new Intent(
						"com.mivaro.numberlocation.INumberLocationService");
				// The service is bound by its action name with BIND_AUTO_CREATE, so it is created
				// if it is not running.
				bindService(locationService, connection, BIND_AUTO_CREATE);
				bound = true;
			}
		} else if (bound) {
			bound = false;
			unbindService(connection);
			numberLocationService = null;
		}
		if (adapter != null) {
			// The pre-draw listener is re-armed, and the contact query is restarted on every resume.
			adapter.preDrawListener = null;
		}
		
		reloadContacts();
		selectedCountView.setText(getString(
				R.string.actionbar_selected_conversations,
				new Object[] { Integer.valueOf(selectedNames.size()) }));
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		// getChildAt indexes the rows now on screen, so position picks the position-th visible
		// row; nothing is checked when that view is null.
		View view = getListView().getChildAt(position);
		if (view != null) {
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.contact_check);
			if (checkBox != null) {
				checkBox.setChecked(true);
			}
		}
	}

}
