/*
 * Static helpers over the Android AccountManager and a private preferences file. Two of them look
 * up accounts of type "com.mivaro", and one stores a boolean login flag under a caller-given key
 * in "account_status_info".
 */
package com.mivaro.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public final class AccountUtils {
  
    /**
     * Returns the name of the first account of type "com.mivaro", or null when none exists.
     */
    public static String getAccountName(final Context context) {
        final AccountManager am = AccountManager.get(context);
        String account = null;
        final Account[] accounts = am.getAccountsByType("com.mivaro");
        // Only the first account is used when several exist.
        if (accounts.length != 0) {
            account = accounts[0].name;
        }
        return account;
    }
    
    /**
     * 保存账户登录状态
     */
    public static void saveAccountStatus(final Context context, final String key, final boolean isLogin) {
        // A null or empty key is logged and nothing is written.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor preference = context.getSharedPreferences(
                    "account_status_info", Context.MODE_PRIVATE).edit();
            preference.putBoolean(key, isLogin);
            // commit writes synchronously, so the flag is stored by the time the method returns.
            preference.commit();
        } else {
            Log.e("AccountUtils", "commit preference key is null");
        }
    }
    
    /**
     * True when at least one account of type "com.mivaro" exists.
     */
    public static boolean hasAccount(final Context context) {
        final AccountManager am = AccountManager.get(context);
        final Account[] accounts = am.getAccountsByType("com.mivaro");
        return (accounts.length != 0);
    }
}
