/*
 * Main screen activity. On creation it resets the disclaimer and update-reminder preferences when
 * the stored version code differs from the installed one, and computes a display scale for
 * SystemUtils. It then starts the privacy and push services, and the firewall service only when
 * blocking is enabled. A MainPageController drives the page: its updates start on resume and on
 * gaining window focus, stop on pause and on losing focus, and it is released on destroy. The
 * UpdateChecker exists only when update_remind_later is true, so later uses check it for null; it
 * is paused when the screen leaves and unpaused when request 101 returns RESULT_OK.
 */
package com.mivaro.phonesecurity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.FirewallUtils;
import com.mivaro.phonesecurity.tools.NotificationHelper;
import com.mivaro.phonesecurity.tools.PreferenceUtils;
import com.mivaro.phonesecurity.tools.UpdateChecker;

public class EntryActivity extends Activity {
	private final String tag = "EntryActivity";
	private PhonesecurityApp app;
	private Context context;
	private UpdateChecker updateReminder;
	private MainPageController lockMonitor;

	protected void onActivityResult(int i, int j, Intent intent) {
		super.onActivityResult(i, j, intent);
		// Request code 101 with RESULT_OK resumes the update checker and data updates. Any
		// other result for 101 closes this screen. Other request codes are ignored.
		if (i == 101)
			if (j == RESULT_OK) {
				if (updateReminder != null)
					updateReminder.setPaused(false);
				lockMonitor.startUpdates();
			} else {
				finish();
			}
	}

	public void onBackPressed() {
		if (updateReminder != null) {
			updateReminder.setPaused(true);
		}
		super.onBackPressed();
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = this;
		int nPrevVersion = PreferenceUtils.getInt(this, "version_code");
		int nCurVersion = UpdateChecker.getAppVersionCode(context);
		// update the preference file if the version has been updated.
		if (nPrevVersion != nCurVersion) {
			// Clearing has_read_disclaimer makes PhoneSecurityWelcomeActivity write
			// last_phone_clear_time and the disclaimer flag again on its next launch. Setting
			// update_remind_later makes this method create the UpdateChecker at its end.
			PreferenceUtils.putBoolean(context, "has_read_disclaimer", false);
			PreferenceUtils.putBoolean(context, "update_remind_later", true);
			PreferenceUtils.putInt(context, "version_code", nCurVersion);
		}
		setContentView(R.layout.activity_main);
		NotificationHelper.updateNotification(context, 0, 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Drawable gifLight = this.getResources().getDrawable(R.drawable.gif_light);
		// Example: if the drawable is 208 px wide, scaleFactor is 2, and on a 1080 px wide display
		// gap is 2 × 1080 / 720 = 3.0, so the screen width is taken against a 720 px reference.
		float scaleFactor = (float)416/(float)gifLight.getIntrinsicWidth();
		float stdWidth = 720;
		
		float gap = scaleFactor*((float)dm.widthPixels/stdWidth);
		
		SystemUtils.setScale(gap);
		
		app = (PhonesecurityApp) getApplication();
		// init the controller
		lockMonitor = new MainPageController(app,this);
		
		if (FirewallUtils.isBlockingEnabled(this)) {
			Intent intent = new Intent("com.mivaro.phonesecurity.firewall.action.START");
			startService(intent);
		}

		Intent intent = new Intent("com.mivaro.phonesecurity.privacy.action.START");
		startService(intent);
		//启动推送服务
		try {
	        Intent it = new Intent("com.mivaro.cloud.push.pushservice.action.START");
	        startService(it);
        } catch (Exception e) {
	    	// The failure is only logged, so a push service that fails to start does not stop the
	    	// update check below.
	    	SystemUtils.logException(e);
        }
        
        boolean updateReminderLater = PreferenceUtils.getBoolean(this, "update_remind_later", true);
		if (updateReminderLater) {
			updateReminder = new UpdateChecker(this);
			updateReminder.checkUpdate(true);
		}
	}

	@Override
	protected void onDestroy() {
		if (lockMonitor != null) {
			lockMonitor.release();
		}
		// -1 equals Activity.RESULT_OK.
		setResult(-1);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(updateReminder != null){
			updateReminder.setPaused(true);
		}
		// stop updating the data when the activity has been finished or is running in background 
		lockMonitor.stopUpdates();
		super.onPause();
	}

	@Override
	protected void onResume() {	
		super.onResume();
		// start the updating thread to update data.
		lockMonitor.startUpdates();
		SystemUtils.trackResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			lockMonitor.startUpdates();
		} else {
			lockMonitor.stopUpdates();
		}
	}
}
