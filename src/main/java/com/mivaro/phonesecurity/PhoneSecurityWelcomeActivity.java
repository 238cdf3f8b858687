/*
 * Entry screen that only routes and then closes. On first entry, or after EntryActivity has
 * cleared the disclaimer flag, it stores the current time as last_phone_clear_time, marks the
 * disclaimer read and saves the version code. It picks the target from the component that launched
 * it. The com.mivaro.phonesecurity.PrivacySpace component opens PrivacyLogin in a cleared new task
 * and marks the app as outside the privacy space. Any other component opens EntryActivity and
 * marks the app as inside it.
 */
package com.mivaro.phonesecurity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.PrivacyLogin;
import com.mivaro.phonesecurity.tools.PreferenceUtils;
import com.mivaro.phonesecurity.tools.UpdateChecker;

import java.util.List;

public class PhoneSecurityWelcomeActivity extends Activity {

	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		context = this;
		
		boolean isEnteredPrivacySpace = Boolean.valueOf(PreferenceUtils.getBoolean(this, "has_read_disclaimer", false));
		if(!isEnteredPrivacySpace){
			
			boolean hasAgreedDisclaimer = PreferenceUtils.getBoolean(context, "has_read_disclaimer", false);
		
			if (!hasAgreedDisclaimer) {
				PreferenceUtils.putString(context, "last_phone_clear_time", String.valueOf(System.currentTimeMillis()));
			}
			
			int nVersionCode = UpdateChecker.getAppVersionCode(context);
			PreferenceUtils.putBoolean(context, "has_read_disclaimer", true);
			PreferenceUtils.putInt(context, "version_code", nVersionCode);
		}
		Intent intent = new Intent();
		ComponentName cn = this.getIntent().getComponent();
		SystemUtils.logDebug("Nora","cn = " + cn);
		if (cn != null && cn.getClass() != null) {
			if (cn.getClassName().equals("com.mivaro.phonesecurity.PrivacySpace")) {
				intent.setClass(context, PrivacyLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				PhonesecurityApp app = (PhonesecurityApp) this.getApplication();
				app.setInPrivacySpace(false);
			} else {
				intent.setClass(context, EntryActivity.class);
				ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the top task is checked. If it holds more than one activity and its base is
				// not EntryActivity, the task is cleared. Otherwise CLEAR_TOP brings an existing
				// EntryActivity forward by finishing the activities above it.
				List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
				ActivityManager.RunningTaskInfo currentTask = runningTasks.get(0);
				if (currentTask.numActivities > 1 
						&& !currentTask.baseActivity.getClassName().contains("EntryActivity")){
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				} else {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				PhonesecurityApp app = (PhonesecurityApp) this.getApplication();
				app.setInPrivacySpace(true);
			}
		}
		startActivity(intent);
		finish();
	}
}
