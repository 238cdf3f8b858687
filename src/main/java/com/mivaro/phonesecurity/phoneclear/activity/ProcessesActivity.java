/*
 * Lists running processes obtained from ClearController. The user can kill one by tapping its row,
 * or all checked ones with the one-key button. The controller reports through ProcessesHandler.
 * The static helpers let package code set the scanFinished, killing and allCleared flags that
 * decide the empty view, the tap guard and the button's label. onResume empties the list and
 * queues message 1. finish hands the process count and total size back to PhoneClearActivity once
 * the scan has finished.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;
import com.mivaro.phonesecurity.phoneclear.controller.ClearController;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

import java.util.Iterator;
import java.util.List;

public class ProcessesActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	View loadingView;
	private ListView listView;
	Button oneKeyClearButton;
	TextView memoryInfoText;

	/**
	 * The list object comes from the controller and is the same object given to the adapter.
	 * onResume clears it in place rather than replacing it.
	 */
	List processes;
	ProcessesAdapter adapter;

	ClearController processController;

	/**
	 * When true, the button reads done and the next press finishes the activity instead of
	 * clearing.
	 */
	boolean allCleared = false;
	private Context context;
	/**
	 * Blocks further row taps while a kill animation is pending; resetKilling clears it.
	 */
	boolean killing = false;

	/**
	 * Set on each tap, just before delayed message 0 is sent, to identify the row being killed.
	 */
	int clickedPosition = -1;
	String clickedProcessName = null;
	Handler handler = new ProcessesHandler(this);
	/**
	 * Chooses between the loading and clean-over empty views, and gates whether finish returns a
	 * result.
	 */
	boolean scanFinished = false;
	private final String logTag = "ProcessesActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_processes);
		context = this;
		this.setTitle(R.string.clear_processes);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}

		this.context = this;
		oneKeyClearButton = (Button) this.findViewById(R.id.btn_one_key_clear);
		memoryInfoText = (TextView) this.findViewById(R.id.txt_memory_info);
		loadingView = this.findViewById(R.id.lv_loading);

		listView = (ListView) this.findViewById(R.id.lv_app_memory);
		listView.setEmptyView(loadingView);
		oneKeyClearButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		processController = new ClearController(context);
		processController.start(handler);
		processes = processController.getProcesses();
		adapter = new ProcessesAdapter(this, context, processes);
		listView.setAdapter(adapter);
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
	 * Adds every process size into an int and formats it. It returns null for an empty list;
	 * PhoneClearActivity reads the size extra only when the count is above 0.
	 */
	private String getTotalSizeText() {
		if (processes.size() != 0) {
			int totalSize = 0;
			for (Iterator iterator = processes.iterator(); iterator.hasNext();) {
				CacheInfo process = (CacheInfo) iterator.next();
				totalSize += process.getSize();
			}
			return MemoryUtils.formatSizeShort(totalSize);
		}
		return null;
	}

	/**
	 * Acts only when the list is empty; when there are entries, the views are left as they are.
	 */
	final void updateEmptyView() {
		ImageView emptyIcon = (ImageView) loadingView
				.findViewById(R.id.lv_empty_iv);
		TextView emptyTv = (TextView) loadingView
				.findViewById(R.id.lv_empty_txt);
		if (processes.size() == 0) {
			memoryInfoText.setVisibility(View.GONE);
			// Before the scan finishes, the loading icon shows and the button is hidden.
			// Afterwards, the clean-over icon shows and the button reappears so the user can press
			// done.
			if (!scanFinished) {
				oneKeyClearButton.setVisibility(View.GONE);
				emptyIcon.setImageResource(R.drawable.ic_loading);
				emptyTv.setText(R.string.process_loading);

			} else {
				emptyIcon.setImageResource(R.drawable.ic_clean_over);
				emptyTv.setText(R.string.process_clear_over);
				oneKeyClearButton.setVisibility(View.VISIBLE);
			}
		}
	}

	static void resetKilling(ProcessesActivity activity) {
		activity.killing = false;
	}

	// Shows "done" on the button when no process is left checked
	static void updateClearButton(ProcessesActivity activity) {
		int checkedCount = 0;
		for (Iterator iterator = activity.processes.iterator(); iterator.hasNext();) {
			CacheInfo process = (CacheInfo) iterator.next();
			if (process.isChecked()) {
				checkedCount++;
			}
		}
		// Keeps allCleared in step with the label, so the next press does what the button says.
		if (checkedCount == 0) {
			activity.allCleared = true;
			activity.oneKeyClearButton.setText(R.string.done);
		} else {
			activity.allCleared = false;
			activity.oneKeyClearButton.setText(R.string.one_key_clear);
		}
	}

	static void setScanFinished(ProcessesActivity activity) {
		activity.scanFinished = true;
	}

	static void resetAllCleared(ProcessesActivity activity) {
		activity.allCleared = false;
	}

	/**
	 * The formatted used-memory size is appended directly after the count text, with no separator.
	 * An empty or missing adapter gives only the no-processes text.
	 */
	public final String getInfoText() {
		StringBuffer infoText = new StringBuffer();
		if (adapter == null || adapter.getCount() == 0) {
			infoText.append(getResources().getString(R.string.no_processes));
		} else {
			infoText.append(getResources().getString(R.string.processes_info,
					(adapter.getCount())));
			infoText.append(MemoryUtils.formatSize(processController
					.getUsedMemory()));

		}
		return infoText.toString();
	}

	@Override
	public void finish() {
		// The result is set only after the scan finishes. PhoneClearActivity reads the data
		// regardless of the RESULT_CANCELED code.
		if (scanFinished && processController != null && adapter != null) {
			Intent data = new Intent();
			data.putExtra("count", adapter.getCount());
			data.putExtra("size", getTotalSizeText());
			this.setResult(Activity.RESULT_CANCELED, data);
		}
		if (processController != null) {
			processController.stop();
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_one_key_clear:

			// The first press clears everything, shows the kill count and freed memory in a toast,
			// and switches the button to done; a second press finishes the activity.
			if (!allCleared) {
				processController.clearAll();
				adapter.notifyDataSetChanged();
				int count = processController.getKillCount();
				int freedMemory = processController.getFreedMemory();
				allCleared = true;
				oneKeyClearButton.setText(this.getResources().getString(
						R.string.done));
				String info = getResources().getString(
						R.string.kill_processes_info, count,
						MemoryUtils.formatSizeShort(freedMemory));
				Toast.makeText(context, info, Toast.LENGTH_LONG).show();
				this.memoryInfoText.setText(this.getInfoText());
				this.updateEmptyView();

			} else {
				allCleared = false;
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SystemUtils.logDebug(logTag, "onItemClick");
		// While killing is true, further taps are ignored. The row slides 500 px right over 300
		// ms, and message 0 carrying the row view is delayed by the same 300 ms so it is handled
		// once the slide ends.
		if (!killing) {
			ProcessViewHolder holder = (ProcessViewHolder) view.getTag();
			killing = true;
			this.clickedPosition = position;
			clickedProcessName = ((CacheInfo) processes.get(position))
					.getName();
			TranslateAnimation mAnimation = new TranslateAnimation(0, 500, 0, 0);
			mAnimation.setDuration(300);
			view.startAnimation(mAnimation);

			Message delayMessage = new Message();
			delayMessage.what = 0;
			delayMessage.obj = view;
			handler.sendMessageDelayed(delayMessage, 300);
			// The toast names the process using the summary text held by the row's
			// ProcessViewHolder tag.
			String info = getResources().getString(
					R.string.kill_process_info,
					(String) holder.summaryView.getText());
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// Every resume starts again from an empty list with the loading view, then queues message
		// 1 to the handler.
		this.scanFinished = false;
		processes.clear();
		adapter.notifyDataSetChanged();
		this.updateEmptyView();
		handler.sendEmptyMessage(1);
		super.onResume();
	}
}
