/*
 * Builds the permission categories shown to the user and counts the installed apps that request
 * them. getPermissionItems creates the PermissionItemInfo list, then updatePermissionCounts scans
 * every other installed package's requested permissions, adds each matching package to the item
 * and formats each description with its package count. buildAppEntries turns one item's package
 * list into a sectioned list, user apps first and system apps after, each under a header carrying
 * its count. countSensitiveApps runs the same scan against one flat array and returns a single
 * total.
 */
package com.mivaro.phonesecurity.permission.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 权限工具类
 */
public final class PermissionItemHelper {
    /**
     * The same eleven permissions that the items of getPermissionItems list, so countSensitiveApps
     * counts the apps that would appear in at least one of those items.
     */
    private static final String[] SENSITIVE_PERMISSIONS = {
        "android.permission.CALL_PHONE",
        "android.permission.CALL_PRIVILEGED",
        "android.permission.SEND_SMS",
        "android.permission.READ_PHONE_STATE",
        "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
        "android.permission.READ_SMS", "android.permission.WRITE_SMS",
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.INTERNET"
    };
    
    public static List getPermissionItems(Context context) {
        List<PermissionItemInfo> permItems = new ArrayList<PermissionItemInfo>();
        Resources res = context.getResources();
        // This item has null permissions, so updatePermissionCounts skips it while matching; its
        // package list stays empty and its description is still formatted with a count of 0.
        if (SystemUtils.isSystemUid(context)) {
            permItems.add(new PermissionItemInfo(R.drawable.ic_privary_phone,
                    res.getString(R.string.permission_ad_app),
                    res.getString(R.string.permission_ad_desc), null));
        }
        permItems.add(new PermissionItemInfo(R.drawable.ic_privary_phone,
                res.getString(R.string.permission_call_name),
                res.getString(R.string.permission_call_desc),
                new String[] { "android.permission.CALL_PHONE",
                        "android.permission.CALL_PRIVILEGED" }));
        permItems.add(new PermissionItemInfo(R.drawable.ic_sendmessage,
                res.getString(R.string.permission_send_sms_name),
                res.getString(R.string.permission_send_sms_desc),
                new String[] { "android.permission.SEND_SMS" }));
        permItems.add(new PermissionItemInfo(R.drawable.ic_phonestate,
                res.getString(R.string.permission_phone_state_name),
                res.getString(R.string.permission_phone_state_desc),
                new String[] { "android.permission.READ_PHONE_STATE" }));
        permItems.add(new PermissionItemInfo(R.drawable.ic_visitpeople,
                res.getString(R.string.permission_access_contact_name),
                res.getString(R.string.permission_access_contact_desc),
                new String[] { "android.permission.READ_CONTACTS",
                        "android.permission.WRITE_CONTACTS" }));
        permItems.add(new PermissionItemInfo(R.drawable.ic_messagerecord,
                res.getString(R.string.permission_access_sms_name),
                res.getString(R.string.permission_access_sms_desc),
                new String[] { "android.permission.READ_SMS",
                        "android.permission.WRITE_SMS" }));
        permItems.add(new PermissionItemInfo(R.drawable.ic_location,
                res.getString(R.string.permission_access_location_name),
                res.getString(R.string.permission_access_location_desc),
                new String[] { "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION" }));
        permItems.add(new PermissionItemInfo(R.drawable.ic_invitenet,
                res.getString(R.string.permission_access_network_name),
                res.getString(R.string.permission_access_network_desc),
                new String[] { "android.permission.INTERNET" }));
        // Descriptions are formatted in place, so this must run once on the freshly built list.
        updatePermissionCounts(context, permItems);
        return permItems;
    }
    
    /**
     * User apps are inserted at index, which keeps them ahead of every system entry appended at
     * the end. Example: packages [u1, s1, u2, gone] yield [user header, u1, u2, system header, s1]
     * with index 3 and errorCount 1, so userCount is 3 - 1 = 2, systemCount is 4 - 2 - 1 = 1, and
     * the system header is found at position 3.
     */
    public static List buildAppEntries(Context context, PermissionItemInfo permItem) {
        final Resources res = context.getResources();
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        int errorCount = 0;
        int userCount = 0;
        List<PermissionAppEntry> entries = new ArrayList<PermissionAppEntry>();
        boolean isUser = false;
        boolean isSystem = false;
        int index = 0;
        for (String pkgName : permItem.getPackages()) {
            try {
                appInfo = packageManager.getApplicationInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                errorCount++;
                continue;
            }
            // 非系统应用
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                if (!isUser) {
                    entries.add(index, new PermissionAppEntry(res.getString(R.string.permission_user_app)));
                    index++;
                    isUser = true;
                }
                entries.add(index, new PermissionAppEntry(2, appInfo));
                index++;
            } else {
                if (!isSystem) {
                    entries.add(new PermissionAppEntry(res.getString(R.string.permission_system_app)));
                    isSystem = true;
                }
                entries.add(new PermissionAppEntry(3, appInfo));
            }
        }
        if (isUser) {
            userCount = index - 1;
            PermissionAppEntry userEntry = entries.get(0);
            userEntry.setLabel(res.getString(R.string.permission_user_app) + "   " + userCount);
        }
        // Each package is a user app, a system app or an error, so the remainder is the system
        // count.
        int systemCount = permItem.getPackages().size() - userCount - errorCount;
        if (isSystem) {
            // The user section fills positions 0 to index - 1, so the system header sits at index,
            // which is 0 when there are no user apps.
            PermissionAppEntry otherEntry = entries.get(index);
            otherEntry.setLabel(res.getString(R.string.permission_system_app) + "   " + systemCount);
        }
        return entries;
    }
    
    /**
     * Adds each installed package except this app to every item that lists at least one permission
     * it requests; GET_PERMISSIONS is required for requestedPermissions to be filled.
     */
    private static void updatePermissionCounts(Context context,List permItems) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        String packageName = context.getPackageName();
        String[] appPermissions;
        boolean flag = false;
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packageName)) {
                continue;
            }
            // 获得应用使用的所有权限
            appPermissions = packageInfo.requestedPermissions;
            if (appPermissions == null || appPermissions.length == 0) {
                continue;
            }
            
            Iterator itr = permItems.iterator();
            PermissionItemInfo permItem;
            while (itr.hasNext()) {
                permItem = (PermissionItemInfo) itr.next();
                if (permItem == null || permItem.getPermissions() == null) {
                    continue;
                }
                // 遍历权限组内的每一项权限
                for (String permission : permItem.getPermissions()) {
                    for (String appPerm : appPermissions) {
                        if (permission.equals(appPerm)) {
                            flag = true;
                            permItem.addPackage(packageInfo.packageName);
                            break;
                        }
                    }
                    // flag carries the inner match out so the remaining permissions of this item
                    // are not checked, and is reset for the next item; addPackage also ignores a
                    // package already present.
                    if (flag) {
                        flag = false;
                        break;
                    }
                }
            }
        }

        Iterator itr = permItems.iterator();
        PermissionItemInfo permItem;
        while (itr.hasNext()) {
            permItem = (PermissionItemInfo) itr.next();
            // The description is the format pattern and the package count its one argument; a
            // pattern with no placeholder comes back unchanged.
            permItem.setDescription(String
                    .format(permItem.getDescription(), permItem.getPackages().size()));
        }
    }
    
    /**
     * Counts installed packages other than this app that request at least one permission in
     * SENSITIVE_PERMISSIONS, each package adding at most 1. Example: an app requesting INTERNET
     * and SEND_SMS adds 1, because SEND_SMS comes first in the array and its match breaks both
     * loops.
     */
    public static int countSensitiveApps(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        String packageName = context.getPackageName();
        String[] appPermissions;
        boolean flag = false;
        int count = 0;
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packageName)) {
                continue;
            }
            // 获得应用使用的所有权限
            appPermissions = packageInfo.requestedPermissions;
            if (appPermissions == null || appPermissions.length == 0) {
                continue;
            }

            for (String permission : SENSITIVE_PERMISSIONS) {
                for (String appPerm : appPermissions) {
                    if (permission.equals(appPerm)) {
                        count++;
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    flag = false;
                    break;
                }
            }
        }
        return count;
    }
}
