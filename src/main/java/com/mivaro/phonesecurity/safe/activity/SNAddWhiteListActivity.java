/*
 * Shows an edit screen for the white-list entries of one or two SIM cards. onCreate reads the IMSI
 * values from the "IMSI_KEY_0" and "IMSI_KEY_1" extras, shows them in disabled number fields and
 * loads any stored name for each one through PreferenceHelper. It hides the second card's layout
 * when the second IMSI is empty. saveWhiteList writes the firstSim/secondSim key and value fields
 * back through PreferenceHelper, choosing one or two entries by the static dualSim flag that
 * onCreate sets. The SimCardTool created in onCreate is released in onDestroy.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;

import java.util.ArrayList;

public class SNAddWhiteListActivity  extends Activity{

	//真实是否是双卡，在onCreate时初始化
	static boolean dualSim = false;
	/**
	 * Set to this activity in onCreate; saveWhiteList uses it as the preferences context.
	 */
	Context context;
	/**
	 * Created in onCreate, then released and set to null in onDestroy.
	 */
	SimCardTool simManager;
	
	private TextView promptText;
	EditText curSimNumber0;
	EditText curSimName0;
	EditText curSimNumber1;
	EditText curSimName1;
	private RelativeLayout rootLayout;
	private Button saveButton;
	private Button cancelButton;
	
	private ArrayList whiteList = new ArrayList();
	
	String firstSimKey = null;
	String secondSimKey = null;
	String firstSimValue = null;
	String secondSimValue = null;
	
	/**
	 * Set from the intent extras in onCreate; stays null when the intent has no such extra.
	 */
	String imsi0 = null;
	String imsi1 = null;
	
	/**
	 * 加载白名单条目信息
	 */
	private void loadNameInto(String imsi, EditText tangetEdit) {
		String name = PreferenceHelper.getWhiteListEntry(context, imsi);
		// A null or empty stored name leaves whatever text the field already holds.
		if (!TextUtils.isEmpty(name)) {
			tangetEdit.setText(name);
		}
	}
	
	/**
	 * 加载白名单条目IMSI号
	 */
	private void lockImsiFields() {
		// Both number fields are filled and disabled on every call, whichever card caused it, so
		// onCreate calling this twice gives the same result as once.
		curSimNumber0.setText(imsi0);
		curSimNumber0.setEnabled(false);
		curSimNumber1.setText(imsi1);
		curSimNumber1.setEnabled(false);
	}

	/**
	 * 保存白名单条目，双卡时两张卡都保存
	 */
	static void saveWhiteList(SNAddWhiteListActivity activity) {
		// dualSim is static and set in onCreate, so it reflects the most recently created
		// instance. In single-SIM mode, or with no second card shown, the second key and value are
		// never written.
		if (dualSim && !TextUtils.isEmpty(activity.secondSimKey)) {
			PreferenceHelper.saveWhiteListEntry(activity.context, activity.firstSimKey, activity.firstSimValue);
			PreferenceHelper.saveWhiteListEntry(activity.context, activity.secondSimKey, activity.secondSimValue);
		} else {
			PreferenceHelper.saveWhiteListEntry(activity.context, activity.firstSimKey, activity.firstSimValue);
		}
	}

	/**
	 * 保存监听器
	 */
	private View.OnClickListener saveListener = new AddWhiteListClickListener(
			this);

	/**
	 * 取消监听器
	 */
	private View.OnClickListener cancelListener = new FinishClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String time = "current time 3 = " + System.currentTimeMillis();
		SystemUtils.logDebug("SNAddWhiteListActivity", time);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_simcard_add_imsi);
		context = this;
		// dualSim is static, so creating this activity also changes the value any other instance
		// reads in saveWhiteList.
		dualSim = SimCardManager.detectSimMode(this);
		
		promptText = (TextView)findViewById(R.id.changesimcardprompts);

		setTitle(R.string.sim_card_number_list);
		
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}
		
		
	    Intent intent = getIntent();
	    if (intent != null) {
	    	// SNChangeSIMCardActivity sends "" as IMSI_KEY_1 in single-SIM mode, which leads to
	    	// the hidden second-card layout below.
	    	imsi0 = intent.getStringExtra("IMSI_KEY_0");
			imsi1 = intent.getStringExtra("IMSI_KEY_1");
	    }

		//找到界面控件
		curSimNumber0 = (EditText) findViewById(R.id.cur_sim_number0);
		curSimName0 = (EditText) findViewById(R.id.cur_sim_name0);
		curSimNumber1 = (EditText) findViewById(R.id.cur_sim_number1);
		curSimName1 = (EditText) findViewById(R.id.cur_sim_name1);
		rootLayout = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		saveButton = (Button) findViewById(R.id.save_sim_number);
		cancelButton = (Button) findViewById(R.id.cancel_sim_number);
		// The prompt text is never shown on this screen.
		promptText.setVisibility(View.GONE);
		
		simManager = new SimCardTool(context);
		// Example: extras "A" and "" lock both fields, load the stored name for "A" into
		// curSimName0, and then hide rootLayout because imsi1 is empty.
		if (!TextUtils.isEmpty(imsi0)) {
			lockImsiFields();
			loadNameInto(imsi0, curSimName0);
		} 
		if (!TextUtils.isEmpty(imsi1)) {
			lockImsiFields();
			loadNameInto(imsi1, curSimName1);
		} else {
			//在只有一张卡时，显示与卡一相关的输入框，卡二的编辑框隐藏
			rootLayout.setVisibility(View.INVISIBLE);
		}
	
		//注册监听
		saveButton.setOnClickListener(saveListener);
		// Both listeners are field initializers built with this activity when it is constructed,
		// so they exist before onCreate attaches them here.
		cancelButton.setOnClickListener(cancelListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// whiteList is nulled, so it cannot be used after onDestroy.
		if (whiteList != null) {
			whiteList.clear();
			whiteList = null;
		}
		if (simManager != null) {
			simManager.release();
			simManager = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean actionbarItemSelected;
		
		switch (item.getItemId()) {
		// The action-bar home arrow closes this screen without saving.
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
		super.onResume();
	}
	
}
