/*
 * Entry screen for phone cleaning, with three rows (processes, autostart, rubbish) whose list
 * position selects the screen to open. onCreate starts a cache scan and a process controller, both
 * reporting through PhoneClearHandler, then queues message 0 to it. The process and rubbish
 * screens return count and size extras that onActivityResult turns into new row texts. onResume
 * refreshes the autostart row and the days-since-clear prompt. finish stops both controllers, and
 * onDestroy releases the autostart manager.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.phoneclear.controller.AutostartManager;
import com.mivaro.phonesecurity.phoneclear.controller.CacheScanner;
import com.mivaro.phonesecurity.phoneclear.controller.ClearController;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

public class PhoneClearActivity extends Activity implements
		AdapterView.OnItemClickListener {

	PhoneClearAdapter adapter;
	/**
	 * titles, icons and infoTexts are parallel arrays indexed 0 processes, 1 autostart, 2 rubbish,
	 * matching the onItemClick positions and the request codes 0 and 2.
	 */
	String[] titles;
	int[] icons;
	String[] infoTexts;

	private ListView listView;
	private TextView clearStateText;
	private TextView clearPromptText;
	Handler handler = new PhoneClearHandler(this);

	ClearController processController;
	CacheScanner rubbishController;
	private AutostartManager controller;

	Context context;
	private final String logTag = "PhoneClearActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_clear);
		context = this;

		controller = new AutostartManager(this);
		controller.init();

		this.setTitle(R.string.phone_clear);
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}

		this.context = this;
		titles = new String[] {
				getResources().getString(R.string.clear_processes),
				getResources().getString(R.string.clear_autostart),
				getResources().getString(R.string.clear_rubbish) };
		icons = new int[] { R.drawable.ic_optimization,
				R.drawable.ic_software, R.drawable.ic_delectdata };
		infoTexts = new String[] {
				
				getResources().getString(R.string.process_initial_info),
				getResources().getString(R.string.autostart_initial_info),
				getResources().getString(R.string.rubbish_initial_info) };

		listView = (ListView) this.findViewById(R.id.list_phone_clear);
		listView.setOnItemClickListener(this);
		adapter = new PhoneClearAdapter(this);
		listView.setAdapter(adapter);

		clearStateText = (TextView) this.findViewById(R.id.txt_clear_state);
		clearPromptText = (TextView) this.findViewById(R.id.txt_clear_prompt);

		// The scanner and the process controller get the same handler, so their messages arrive on
		// the main thread.
		rubbishController = new CacheScanner(context, handler);
		rubbishController.startScan();

		processController = new ClearController(context);
		processController.start(handler);

		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		controller.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A screen that finishes without result data leaves every row text unchanged.
		if (data != null) {
			int count = 0;
			String size = null;
			switch (requestCode) {
			case 2:
				SystemUtils.logDebug(logTag, "START_RUBBISH");
				// A missing count extra gives -1, which leaves the old text but still refreshes
				// the list. For example, count 3 with size "12MB" fills all_cache_info with 3 and
				// "12MB", while count 0 restores the initial rubbish text.
				count = data.getIntExtra("count", -1);
				if (count > 0) {
					size = data.getStringExtra("size");
					String text = getResources().getString(
							R.string.all_cache_info, count, size);
					infoTexts[2] = text;
					adapter.notifyDataSetChanged();
					break;
				} else if (count == 0) {
					infoTexts[2] = getResources().getString(
							R.string.rubbish_initial_info);
				}
				adapter.notifyDataSetChanged();
				break;
			case 0:
				SystemUtils.logDebug(logTag, "START_PROCESS");
				// For processes, count 0 shows no_process, and -1 from a missing extra changes
				// nothing.
				count = data.getIntExtra("count", -1);
				if (count > 0) {
					size = data.getStringExtra("size");
					String text = getResources().getString(
							R.string.all_process_info, count, size);
					infoTexts[0] = text;
					adapter.notifyDataSetChanged();
				} else if (count == 0) {
					infoTexts[0] = getResources().getString(
							R.string.no_process);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		switch (position) {
		case 0:
			intent.setClass(context, ProcessesActivity.class);
			startActivityForResult(intent, 0);
			break;
		case 1:
			intent.setClass(context, APPAutostartActivity.class);
			// Opened without a request code, because the autostart row is refreshed in onResume
			// instead.
			startActivity(intent);
			break;

		case 2:
			intent.setClass(context, PhoneRubbishScroll.class);

			startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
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

	@Override
	public void finish() {
		// Both controllers are stopped whenever finish runs, whether through the home action or
		// otherwise; the null checks skip any controller not yet created.
		if (processController != null) {
			processController.stop();
		}

		if (rubbishController != null) {
			rubbishController.stop();
		}
		super.finish();
	}

	@Override
	protected void onResume() {
		int days = MemoryUtils.getDaysSinceLastClear(context);
		String infoText = getResources().getString(
				R.string.phone_clear_normal_prompt);
		String stateText = "";
		// For example, 12 days gives the not-cleared-for-days text, 3 days formats
		// phone_clear_info with 3, and 0 or fewer gives the finished text.
		if (days > 9) {
			// 十天以上未清理
			stateText = getResources().getString(R.string.phone_n_days_not_clear);
		} else if (days > 0) {
			// 十天以内未清理
			stateText = getResources().getString(R.string.phone_clear_info,
					days);
		} else {
			// 今天已经清理
			stateText = getResources().getString(R.string.clear_finish);
		}

		// Read on every resume, so returning from APPAutostartActivity updates row 1 with the new
		// count.
		int autostartCount = controller.getAutostartCount();
		if (autostartCount == 0) {
			infoTexts[1] = this.getResources().getString(
					R.string.autostart_inital_info_zero);
		} else {
			infoTexts[1] = this.getResources().getString(
					R.string.autostart_inital_info_nums, autostartCount);
		}
		adapter.notifyDataSetChanged();
		this.clearStateText.setText(stateText);
		// The prompt text is always the normal prompt; only the state text varies with the day
		// count.
		this.clearPromptText.setText(infoText);
		super.onResume();
	}
}
