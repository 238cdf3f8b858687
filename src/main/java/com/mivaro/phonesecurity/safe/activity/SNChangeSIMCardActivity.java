/*
 * Lists the stored SIM white list, pairing each IMSI key with its name, and opens
 * SNAddWhiteListActivity for cards that are not on it yet. onCreate finds the views and calls
 * refreshList, which builds adapterData and the SimpleAdapter. Each time the window gains focus,
 * onWindowFocusChanged reloads the keys and names and refills adapterData in place, so entries
 * saved on the add screen appear when the user returns. addSimIfNotListed and checkInsertedSims
 * compare IMSIs against the stored keys, then either start the add screen with IMSI_KEY_0,
 * IMSI_KEY_1 and IS_ADD_FLAG or show tipDialog. The static dualSim flag decides whether those
 * extras come from the given IMSI or from simManager.getNewSimNumbers.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SNChangeSIMCardActivity extends Activity {

	private final String logTag = "SNChangeSIMCardActivity";
	/**
	 * Replaced rather than refilled on each load; entry n is paired with entry n of nameList.
	 */
	ArrayList imsiList = new ArrayList();
	private ArrayList nameList = new ArrayList();
	/**
	 * Each entry is a map with "IMSI_NAME" and "IMSI"; it is created by refreshList and refilled
	 * by onWindowFocusChanged.
	 */
	private List adapterData;
	private SimpleAdapter listAdapter;
	
	Context context;
	SimCardTool simManager;
	
	String simTag;
	
	/**
	 * Built on first use by showTipDialog and then reused.
	 */
	Dialog tipDialog;
	//操作提示对话框
	Dialog moreDialog;
	//白名单ListView
	private ListView whiteListView;
	//空白名单提示图片
	private ImageView emptyImage;
	//无白名单条目提示
	private RelativeLayout noListLayout;
	
	static boolean dualSim = false;

	//白名单是否已被初始化
	private boolean initialized = false;

	/**
	 * 当前卡不在白名单中时进入添加界面，否则提示无法添加
	 */
	static void addSimIfNotListed(SNChangeSIMCardActivity activity, String imsi) {
		activity.imsiList.clear();
		// The loop is a linear search by equals, so only an exact match counts as listed.
		activity.imsiList = (ArrayList) PreferenceHelper.getWhiteListKeys(activity.context);
		int count = activity.imsiList.size();
		boolean listed = false;
		for (int n = 0; n < count; n++) {
			if (((String) activity.imsiList.get(n)).equals(imsi)) {
				listed = true;
				break;
			}
		}
		if (!listed) {
			Intent intent = new Intent(activity, SNAddWhiteListActivity.class);
			// Single-SIM: the given IMSI goes to slot 0, and "" in slot 1 makes the add screen
			// hide the second card's fields.
			if (!dualSim) {
				intent.putExtra("IMSI_KEY_0", imsi);
				intent.putExtra("IMSI_KEY_1", "");
			} else {
				// Dual-SIM: the extras come from getNewSimNumbers, not from the imsi argument.
				// Example: two new numbers fill both slots, one fills slot 0 with "" in slot 1,
				// and a null or empty result adds no IMSI extras, but the screen is still started.
				ArrayList newImsis = activity.simManager.getNewSimNumbers();
				if (newImsis != null) {
					int imsiNum = newImsis.size();
					if (imsiNum > 0) {
						intent.putExtra("IMSI_KEY_0", (String) newImsis.get(0));
						if (2 == imsiNum)
							intent.putExtra("IMSI_KEY_1", (String) newImsis.get(1));
						else
							intent.putExtra("IMSI_KEY_1", "");
					}
				}
			}
			intent.putExtra("IS_ADD_FLAG", true);
			activity.startActivity(intent);
		} else {
			activity.showTipDialog();
		}
	}

	/**
	 * 将插入的SIM卡与白名单比对，有未登记的卡时进入添加界面
	 */
	static void checkInsertedSims(SNChangeSIMCardActivity activity, ArrayList simList) {
		// Holds the inserted IMSIs found among the stored keys, in stored-key order.
		ArrayList matchedList = new ArrayList();
		int simCount = simList.size();
		SystemUtils.logDebug("SNChangeSIMCardActivity", "~~~imsiNumber == " + simCount);
		activity.imsiList.clear();
		activity.imsiList = (ArrayList) PreferenceHelper.getWhiteListKeys(activity.context);
		int listCount = activity.imsiList.size();
		int matched = 0;
		// For each stored key, the inner loop scans the inserted cards and stops at the first
		// equal one. Setting n to listCount ends the outer loop once every inserted card is
		// matched (2 of 2, or 1 of 1). Example: keys [X, Y, Z] and cards [Y, W] give matched = 1
		// with matchedList [Y].
		for (int n = 0; n < listCount; n++) {
			int m = 0;
			while (m < simCount) {
				if (!((String) activity.imsiList.get(n)).equals(simList.get(m))) {
					m++;
					continue;
				}
				matchedList.add((String) simList.get(m));
				matched++;
				// 所有插入的卡都已找到时结束外层循环
				if (1 < simCount) {
					if (2 == matched) {
						n = listCount;
					}
				} else if (1 == simCount && 1 == matched) {
					n = listCount;
				}
				break;
			}
		}
		switch (matched) {
		case 0:
			// No card is listed while two or more are inserted, so the add screen opens for
			// position 1. That position only matters in single-SIM mode.
			if (1 < simCount) {
				activity.startAddActivity(simList, 1);
				break;
			}
			if (1 == simCount) {
				if (matchedList.size() > 0) {
					if (!((String) simList.get(0)).equals(matchedList.get(0))) {
						activity.startAddActivity(simList, 0);
						break;
					}
					activity.showTipDialog();
					break;
				}
				activity.startAddActivity(simList, 0);
				break;
			}
			// No card is inserted, so nothing is opened.
			SystemUtils.logDebug("SNChangeSIMCardActivity", "~~~not insert simcard~~~");
			break;
		case 1:
			// One of two cards is listed. If it is not simList[0], then card 0 is the unlisted
			// one. Example: cards [Y, W] with Y matched gives position 1.
			if (1 < simCount) {
				if (!((String) simList.get(0)).equals(matchedList.get(0))) {
					activity.startAddActivity(simList, 0);
					break;
				}
				activity.startAddActivity(simList, 1);
				break;
			}
			// A single inserted card that is already listed shows the tip dialog.
			if (1 == simCount) {
				if (!((String) simList.get(0)).equals(matchedList.get(0))) {
					activity.startAddActivity(simList, 0);
					break;
				}
				activity.showTipDialog();
				break;
			}
			SystemUtils.logDebug("SNChangeSIMCardActivity", "~~~not insert simcard~~~");
			break;
		case 2:
			// Both inserted cards are listed, so there is nothing to add.
			activity.showTipDialog();
			break;
		default:
			break;
		}
	}
			
	/**
	 * Precondition: position is a valid index into imsiList. An empty list starts nothing. The
	 * IMSI extras follow the same single/dual rules as addSimIfNotListed.
	 */
	final void startAddActivity(ArrayList imsiList, int position){
		if(imsiList.size() > 0){
			String imsi = (String)imsiList.get(position);
			Intent intent = new Intent(SNChangeSIMCardActivity.this,SNAddWhiteListActivity.class);
			if(!this.dualSim){
				//单卡时，IMSI_KEY_1应该置为空串
				intent.putExtra("IMSI_KEY_0",imsi);
				intent.putExtra("IMSI_KEY_1","");
			}
			else {
				ArrayList newImsis = simManager.getNewSimNumbers();
				if(newImsis != null){
					int imsiNum = newImsis.size();
					if(imsiNum > 0){
						intent.putExtra("IMSI_KEY_0",(String)newImsis.get(0));
						if(2 == imsiNum)
							intent.putExtra("IMSI_KEY_1",(String)newImsis.get(1));
						else 
							intent.putExtra("IMSI_KEY_1","");
					}
				}
			}
			intent.putExtra("IS_ADD_FLAG", true);
			startActivity(intent);
		}
		
	}
	
	/**
	 * 加载白名单并显示列表
	 */
	private void refreshList() {
		// A null name list leaves the views unchanged. Every key index up to nameList.size() must
		// exist in imsiList.
		imsiList = (ArrayList) PreferenceHelper.getWhiteListKeys(context);
		nameList = (ArrayList) PreferenceHelper.getWhiteListValues(context);
		if (nameList != null) {
			int count = nameList.size();
			if (count != 0) {
				// Once set, onWindowFocusChanged stops calling refreshList and updates the
				// existing adapter instead.
				initialized = true;

				noListLayout.setVisibility(View.GONE);
				emptyImage.setVisibility(View.GONE);
				whiteListView.setVisibility(View.VISIBLE);
				adapterData = new ArrayList();
				for (int n = 0; n < count; n++) {
					Map map = new HashMap();
					map.put("IMSI_NAME", nameList.get(n));
					map.put("IMSI", imsiList.get(n));
					adapterData.add(map);
				}

				// "IMSI_NAME" is shown in textname and "IMSI" in textimei.
				listAdapter = new SimpleAdapter(
						this,
						adapterData,
						R.layout.change_simcard_list_item,
						new String[] {"IMSI_NAME", "IMSI"},
						new int[] {R.id.textname, R.id.textimei});

				whiteListView.setAdapter(listAdapter);
				whiteListView.setDivider(null);
				whiteListView
						.setOnItemClickListener(new ChangeSimCardItemClickListener(
								this));
			} else {
				noListLayout.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.VISIBLE);
				whiteListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 无法添加对话框
	 */
	final void showTipDialog() {
		// Lazily built, so repeated calls show the same dialog object.
		if (tipDialog == null) {
			tipDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.suning_tishi)
					.setMessage(R.string.tishi_not)
					.setPositiveButton(R.string.dialog_ok,new ChangeSimCardDismissListener(this)).create();
		}
		tipDialog.show();
	}

	/**
	 * 白名单条目操作对话框（编辑、删除）
	 */
	static void showMoreDialog(SNChangeSIMCardActivity activity) {
		if (activity.moreDialog == null) {
			// Item 0 is the edit text and item 1 the delete text, in that order.
			String[] items = {activity.context.getResources().getString(R.string.edit_white_list_item),
					activity.context.getResources().getString(R.string.delete_white_list_item)};
			ChangeSimCardDialogClickListener optionListener = new ChangeSimCardDialogClickListener(activity);
			activity.moreDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.more_tishi)
					.setItems(items, optionListener).create();
		}
		activity.moreDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_simcard_empty);
		setTitle(R.string.sim_card_number_list);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}

		context = this;
		dualSim = SimCardManager.detectSimMode(this);
		// Must exist before any add path runs, because the dual-SIM branches call getNewSimNumbers
		// on it.
		simManager = new SimCardTool(context);

		whiteListView = (ListView) findViewById(R.id.white_list);
		noListLayout = (RelativeLayout) findViewById(R.id.no_white_list);
		emptyImage = (ImageView) findViewById(R.id.nolistImg);
		
		Button addButton = (Button) findViewById(R.id.relative);
		addButton.setOnClickListener(new AddSimClickListener(this));
		
		// Runs after the views are found, since refreshList sets their visibility.
		refreshList();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imsiList.clear();
		nameList.clear();
		imsiList = null;
		nameList = null;
		// Released here and set to null, so no add path can use it after onDestroy.
		if (simManager != null) {
			simManager.release();
			simManager = null;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean actionbarItemSelected;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			actionbarItemSelected = true;
			break;
		default:
			actionbarItemSelected = super.onOptionsItemSelected(item);
		}
		return actionbarItemSelected;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		String time = "current time resume change sim card = " + System.currentTimeMillis();
		SystemUtils.logDebug(logTag, time);
		super.onResume();
	}
	
	/**
	 * Runs on every focus gain, including after returning from the add screen or closing a dialog.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The refill branch below uses adapterData and listAdapter. These exist only once
			// refreshList has seen a non-empty name list, so refreshList runs first while not
			// initialized.
			if (!initialized) {
				refreshList();
			}
			imsiList.clear();
			imsiList = (ArrayList) PreferenceHelper.getWhiteListKeys(context);
			nameList.clear();
			nameList = (ArrayList) PreferenceHelper.getWhiteListValues(context);
			if (imsiList != null) {
				int count = imsiList.size();
				if (count > 0) {
					noListLayout.setVisibility(View.GONE);
					emptyImage.setVisibility(View.GONE);
					whiteListView.setVisibility(View.VISIBLE);
					adapterData.clear();
					for (int n = 0; n < count; n++) {
						Map map = new HashMap();
						map.put("IMSI_NAME", nameList.get(n));
						map.put("IMSI", imsiList.get(n));
						adapterData.add(map);
					}
					// Keeps the same adapter and item-click listener and only redraws the rows.
					listAdapter.notifyDataSetChanged();
				} else {
					noListLayout.setVisibility(View.VISIBLE);
					emptyImage.setVisibility(View.VISIBLE);
					whiteListView.setVisibility(View.GONE);
				}
			}
		}
    }
}
