/*
 * Lists the apps that have autostart entries and lets the user flip an app's autostart state by
 * tapping its row. onCreate builds the views, then either queues a status message for
 * AutostartHandler (system uid or rooted) or starts a check thread. In every case it then starts a
 * load thread that fills the list off the main thread. Taps submit a toggle task to a thread pool
 * created on first use, and the results come back through AutostartHandler, which applies them to
 * the views. The AutostartManager created here is initialised in onCreate and released in
 * onDestroy.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.phoneclear.controller.AutostartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APPAutostartActivity extends Activity implements AdapterView.OnItemClickListener {
	TextView statusText;
	ListView appListView;
	private View emptyView;
	AutostartAdapter adapter;
	/**
	 * Entries shown in the list, in display order. It is created empty in onCreate and refilled in
	 * place by fillAutostartList.
	 */
	List autostartList = null;

	/**
	 * Maps each entry to its list of components; fillAutostartList passes that list to the
	 * controller to decide whether the entry counts as enabled.
	 */
	HashMap autostartMap;
	Dialog progressDialog;

	Context context;
	/**
	 * Current step, 0 to 5, of the status background blink driven by message 13 in
	 * AutostartHandler.
	 */
	int animStep = 0;
	Timer animTimer = null;

	/**
	 * Null until the first tap, then reused for every later toggle.
	 */
	ExecutorService executor = null;

	AutostartManager autostartController;

	Handler handler = new AutostartHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_start);
		this.context = this;
		this.setTitle(R.string.clear_autostart);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}
		this.statusText = (TextView) this.findViewById(R.id.txt_list_info);

		appListView = (ListView) this.findViewById(R.id.lv_app_autostart);
		appListView.setOnItemClickListener(this);
		emptyView = (View) this.findViewById(R.id.lv_empty);
		appListView.setEmptyView(emptyView);
		statusText = (TextView) this.findViewById(R.id.txt_list_info);

		autostartController = new AutostartManager(this);
		autostartController.init();

		this.autostartList = new ArrayList();

		// Message 12 with arg1 2 makes the handler call updateStatus, and arg1 1 shows the rooted
		// text. Sending it queues the update until after onCreate returns.
		if (SystemUtils.isSystemUid(context)) {
			Message message = Message.obtain();
			message.arg1 = 2;
			message.what = 12;
			handler.sendMessage(message);
		} else {
			boolean rooted = AutostartManager.isRooted();
			if (!rooted) {
				// Only when the app has neither system uid nor root does the check thread run,
				// instead of a status message being posted directly.
				AutostartCheckThread checkThread = new AutostartCheckThread(this);
				checkThread.start();
			} else {
				Message message = Message.obtain();
				message.arg1 = 1;
				message.what = 12;
				handler.sendMessage(message);
			}
		}

		// The load thread starts on every path, so the list is filled whatever the root state.
		AutostartLoadThread loadThread = new AutostartLoadThread(this);
		loadThread.start();

		// Sets an immediate status; a queued message 12 handled afterwards may replace it.
		updateStatus();

	}

	@Override
	protected void onDestroy() {
		autostartController.release();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view != null) {
			// The progress dialog appears only when rooted; AutostartHandler dismisses it on
			// message 14.
			if (AutostartManager.isRooted()) {
				progressDialog = showProgressDialog();
			}
			// The row's tag holds its AutostartHolder, which is handed to the task so the finished
			// toggle can update that row's switch.
			AutostartHolder holder = (AutostartHolder) view.getTag();
			AutostartToggleThread toggleThread = new AutostartToggleThread(
					this, holder, position);
			if (executor == null) {
				executor = Executors.newCachedThreadPool();
			}
			executor.submit(toggleThread);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			APPAutostartActivity.this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows the not-root text unless the app has system uid or root; otherwise it shows the
	 * controller's autostart count formatted into the status string.
	 */
	final void updateStatus() {

		boolean isSystemUid = SystemUtils.isSystemUid(context);
		boolean rooted = AutostartManager.isRooted();
		if (!isSystemUid && !rooted) {
			statusText.setText(R.string.tv_title_notroot);
		} else {
			statusText
					.setText(getResources().getString(
							R.string.tv_autostart_app_status,
							autostartController.getAutostartCount()));
		}
	}

	// Rebuilds autostartList from the known packages; enabled ones are put at the front
	static void fillAutostartList(APPAutostartActivity activity, List list) {
		if (activity.autostartList.size() > 0) {
			activity.autostartList.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			// Entries with no component list in autostartMap are dropped from the list.
			if (activity.autostartMap.containsKey(list.get(i))) {
				ArrayList components = (ArrayList) activity.autostartMap.get(list.get(i));
				if (activity.autostartController.isItemEnabled(components)) {
					// Inserting at index 0 reverses the order of enabled entries. For example,
					// input A, B, C with A and C enabled gives C, A, B, and disabled entries keep
					// their input order after them.
					activity.autostartList.add(0, (String) list.get(i));
				} else {
					activity.autostartList.add((String) list.get(i));
				}
			}
		}
	}

	/**
	 * The dialog cannot be dismissed by touching outside it. The caller keeps it in progressDialog
	 * until message 14 dismisses it.
	 */
	final Dialog showProgressDialog() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.please_waiting));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

}
