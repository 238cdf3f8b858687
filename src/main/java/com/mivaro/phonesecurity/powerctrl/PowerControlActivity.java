/*
 * Shows battery status next to a grid of power toggles, with one button that switches all toggles
 * on. onCreate binds the views and builds the PowerToggleManager. onResume resumes the toggles,
 * registers a BatteryReceiver and sets the button, and onPause detaches the toggles and
 * unregisters the receiver. Pressing the button while some toggle is off triggers every toggle and
 * starts an animation. The activity, acting as its own Runnable, then polls allEnabled until the
 * toggles are all on or the countdown runs out. Tapping any battery view opens the system battery
 * screen.
 */
package com.mivaro.phonesecurity.powerctrl;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;

public class PowerControlActivity extends Activity implements View.OnClickListener,
		Runnable {
	private Button excellentButton;
	private BatteryReceiver mBatteryReceiver;
	private IntentFilter mIntentFilter;
	PowerToggleManager toggleManager;
	/**
	 * Set while an apply is being polled. BatteryReceiver reads it so that it leaves the button
	 * alone during that window.
	 */
	boolean isApplying = false;

	ImageView batteryIcon;
	ImageView batteryStatus;
	TextView batteryLevelText;
	private ImageView batteryBg;
	private View batteryGroup;
	private Handler handler = new Handler();

	/**
	 * Number of one-second re-checks left after the first two-second delay.
	 */
	private int countdown = 0;

	/**
	 * Passing the animation resource id starts the animated background, and any other id stops it
	 * and shows that static resource. Only the two battery button states change the text colour.
	 */
	void setButtonState(final int resId) {
		final AnimationDrawable animation = (AnimationDrawable) this.getResources()
				.getDrawable(R.anim.btn_savepower_anim);
		if (animation != null) {
			if (resId == R.anim.btn_savepower_anim) {
				excellentButton.setBackgroundDrawable(animation);
				animation.start();
			} else {
				animation.stop();
				excellentButton.setBackgroundResource(resId);
			}
		} else {
			excellentButton.setBackgroundResource(resId);
		}
		if (resId == R.drawable.btn_battery_over) {
			excellentButton.setTextColor(getResources().getColor(R.color.battery_level_text));
		} else if (resId == R.drawable.btn_battery_needsave) {
			excellentButton.setTextColor(getResources().getColor(R.color.battery_label_text));
		}
	}

	/**
	 * Tries the intents in order and stops at the first one that starts. A missing activity moves
	 * on to the next intent, and only a failure of the last one is logged. Returns false when none
	 * start, including when no intents are passed.
	 */
	public final boolean startFirstAvailable(final Intent... intents) {
		boolean status = false;
		int len = intents.length;
		for (int i = 0; i < len; i++) {
			try {
				startActivity(intents[i]);
				status = true;
				break;
			} catch (final ActivityNotFoundException e) {
				if (i + 1 == len) {
					Log.v("PowerControl", "cannot launch activity", e);
				}
			}
		}
		return status;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bt_excellent_setting:
			// Starts an apply only when some toggle is still off. Otherwise the break is skipped
			// and a toast says the best settings are already on.
			if (!toggleManager.allEnabled()) {
				toggleManager.startItems();
				setButtonState(R.anim.btn_savepower_anim);
				// Begins polling through run(): the first check comes after 2 s, then up to three
				// more follow at 1 s intervals.
				handler.postDelayed(this, 2000);
				isApplying = true;
				countdown = 3;
				break;
			}
			Toast.makeText(this, R.string.txt_best_setings_already,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.ic_battery:
		case R.id.text_battery_level:
		case R.id.battery_status:
		case R.id.iv_battery_bg:
			// Opens the system battery usage screen, and falls back to the older battery info
			// screen when the first one cannot be started.
			final Intent intent = new Intent();
			intent.setClassName("com.android.settings",
					"com.android.settings.fuelgauge.PowerUsageSummary");
			final Intent oldintent = new Intent();
			oldintent.setClassName("com.android.settings",
					"com.android.settings.BatteryInfo");
			startFirstAvailable(intent, oldintent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_powerctrl_main);
		setTitle(R.string.power_control);
		final ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}

		// 绑定显示电池电量控件
		batteryIcon = (ImageView) findViewById(R.id.ic_battery);
		batteryIcon.setOnClickListener(this);
		batteryGroup = findViewById(R.id.battery_group);
		batteryGroup.setOnClickListener(this);
		batteryBg = (ImageView) findViewById(R.id.iv_battery_bg);
		batteryBg.setOnClickListener(this);
		batteryStatus = (ImageView) findViewById(R.id.battery_status);
		batteryStatus.setOnClickListener(this);
		batteryLevelText = (TextView) findViewById(R.id.text_battery_level);
		batteryLevelText.setOnClickListener(this);

		final GridView gridView = (GridView) findViewById(R.id.gridview);

		toggleManager = new PowerToggleManager(this, gridView);
		toggleManager.bindAdapter();

		excellentButton = (Button) findViewById(R.id.bt_excellent_setting);
		excellentButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		boolean status = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// 结束当前界面
			finish();
			// 返回到父页面
			break;
		default:
			status = super.onOptionsItemSelected(item);
		}
		return status;
	}

	@Override
	protected void onPause() {
		super.onPause();

		toggleManager.pauseItems();
		// Unregisters the receiver created in onResume, so a receiver is registered only while the
		// activity is resumed.
		unregisterReceiver(mBatteryReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		toggleManager.resumeItems();

		// A new filter and receiver are built on each resume. Battery-changed is a sticky
		// broadcast, so registering delivers the current level at once.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mIntentFilter
				.addAction("com.mivaro.phonesecurity.powercontrol.best_settings_changed");
		mBatteryReceiver = new BatteryReceiver(this);
		registerReceiver(mBatteryReceiver, mIntentFilter);
		// Sets the button from the current toggle states without waiting for any broadcast.
		final boolean isBest = toggleManager.allEnabled();
		setButtonState(isBest ? R.drawable.btn_battery_over
				: R.drawable.btn_battery_needsave);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The toggles also follow window focus, so they detach while a dialog covers the window
		// and reattach when it closes.
		if (hasFocus) {
			toggleManager.resumeItems();
		} else {
			toggleManager.pauseItems();
		}
	}

	@Override
	public void run() {
		final boolean isBest = toggleManager.allEnabled();

		// Trace from a click with countdown 3: the runs at 2 s, 3 s and 4 s repost and count down
		// to 0, and the run at 5 s settles the button. It settles earlier as soon as every toggle
		// is enabled.
		if (!isBest && countdown > 0) {
			// Removing any queued copy first keeps at most one check pending.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000);
			countdown--;
		} else {
			setButtonState(isBest ? R.drawable.btn_battery_over
					: R.drawable.btn_battery_needsave);
			isApplying = false;
		}
	}
}
