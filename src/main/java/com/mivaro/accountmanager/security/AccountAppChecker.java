/*
 * Reports whether any of four account apps is installed by asking PackageManager for each app's
 * logon activity in turn. The lookups stop at the first hit. A NameNotFoundException is only
 * logged and leaves the result null, which moves the check on to the next candidate. The method
 * returns false only when all four lookups fail.
 */
package com.mivaro.accountmanager.security;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/***
 * 判断帐户应用是否安装
 *
 */
public final class AccountAppChecker {
    public static boolean isAccountAppInstalled(Context context) {
        // Stays null until a lookup succeeds; each nested branch tests it to decide whether to try
        // the next component.
        ActivityInfo info = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 requests no extra metadata, because only the existence of the activity
            // matters.
            info = packageManager.getActivityInfo(new ComponentName("com.mivaro.mobile.account", "com.mivaro.mobile.account.activity.LogonActivity"),0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AccountAppChecker","e = "+e);
        }
        if (null == info) {
            try {
                info = packageManager.getActivityInfo(new ComponentName("com.mivaro.pad.account", "com.mivaro.pad.account.activity.LogonActivity"),0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("AccountAppChecker","e = "+e);
            }
        if (null ==info) {
                try {
                    info = packageManager.getActivityInfo(new ComponentName("com.mivaro.account", "com.mivaro.account.activity.LogonActivity"),0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d("AccountAppChecker","e = "+e);
                }
                if (null ==info) {
                    try {
                        info = packageManager.getActivityInfo(new ComponentName("com.mivaro.mobile.snaccount", "com.mivaro.mobile.snaccount.activity.LogonActivity"),0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d("AccountAppChecker","e = "+e);
                    }
                    // Reached only after all four candidates have thrown NameNotFoundException.
                    if (null ==info) {
                        return false;
                    }else {
                        return true;
                    }
                }else {
                    return true;
                }
            }else {
                return true;
            }
        }else {
            return true;
        }
    }
}
