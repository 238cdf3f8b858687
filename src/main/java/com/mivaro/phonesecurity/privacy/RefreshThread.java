/*
 * Background loop that checks the foreground task every 100 ms while the activity's
 * isRefreshEnabled flag stays true. It asks for the privacy password again after the app has left
 * the foreground. It shares isDisplayed and isRegistered with PrivacyMainActivity. Leaving the app
 * marks it as needing verification, and coming back with a screen other than the login or welcome
 * screen on top launches PrivacyLogin once.
 */
package com.mivaro.phonesecurity.privacy;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

final class RefreshThread extends Thread {
    final PrivacyMainActivity activity;

    RefreshThread(final PrivacyMainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        final ActivityManager activityManager = (ActivityManager) this.activity.getSystemService("activity");
        while (this.activity.isRefreshEnabled) {
            final ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
            final String packageName = runningTaskInfo.baseActivity.getPackageName();
            final String className = runningTaskInfo.topActivity.getClassName();
            // A task whose base activity belongs to this app's package prefix counts as displayed.
            // Any other task clears isDisplayed and sets isRegistered.
            if (!TextUtils.isEmpty(packageName) && packageName.startsWith("com.mivaro.phonesecurity")) {
                this.activity.isDisplayed = true;
            } else {
                this.activity.isDisplayed = false;
                this.activity.isRegistered = true;
            }
            if (this.activity.isRegistered && this.activity.isDisplayed && !className.contains("privacy.PrivacyLogin") && !className.contains("PhoneSecurityWelcomeActivity")) {
                this.activity.isRegistered = false;
                final Intent intent = new Intent("com.mivaro.phonesecurity.VERIFY_PWD");
                // The launch flags differ depending on whether this activity is the task's base.
                if (runningTaskInfo.baseActivity.equals(this.activity.getComponentName())) {
                    intent.addFlags(268468224);
                } else {
                    intent.addFlags(335544320);
                }
                intent.setClass(this.activity, PrivacyLogin.class);
                this.activity.startActivity(intent);
            } else {
                // Once the login screen is on top, the pending mark is cleared so a second login
                // is not launched.
                if (className.contains("privacy.PrivacyLogin")) {
                    this.activity.isRegistered = false;
                }
            }
            SystemClock.sleep(100L);
        }
    }
}
