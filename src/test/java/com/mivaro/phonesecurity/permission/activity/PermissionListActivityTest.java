package com.mivaro.phonesecurity.permission.activity;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.permission.tools.PermissionItemInfo;

@RunWith(RobolectricTestRunner.class)
public class PermissionListActivityTest {

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private static void install(String packageName, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        packages().installPackage(info);
    }

    private static PermissionListActivity openList() throws InterruptedException {
        PermissionListActivity activity = Robolectric.buildActivity(PermissionListActivity.class).setup().get();
        waitFor(() -> activity.listView.getAdapter() != null && activity.privacyInfoView.getText().length() > 0);
        return activity;
    }

    private static int rowNamed(PermissionListActivity activity, int nameId) {
        String name = activity.getString(nameId);
        for (int i = 0; i < activity.permissionList.size(); i++) {
            if (name.equals(((PermissionItemInfo) activity.permissionList.get(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void groupCountsAnAppThatAsksForItsPermission() throws InterruptedException {
        install("com.example.texter", 0, "android.permission.SEND_SMS", "android.permission.INTERNET");
        PermissionListActivity activity = openList();
        PermissionItemInfo sms = (PermissionItemInfo) activity.permissionList.get(rowNamed(activity, R.string.permission_send_sms_name));
        assertEquals("[com.example.texter]", sms.getPackages().toString());
        assertEquals("1 apps can send messages", sms.getDescription());
        PermissionItemInfo calls = (PermissionItemInfo) activity.permissionList.get(rowNamed(activity, R.string.permission_call_name));
        assertEquals("0 apps can make calls", calls.getDescription());
        // two sensitive permissions, one app
        assertEquals("1 apps use sensitive permissions", activity.privacyInfoView.getText().toString());
    }

    @Test
    public void groupDetailsSplitUserAndSystemAppsAndOfferUninstall() throws InterruptedException {
        install("com.example.browser", 0, "android.permission.INTERNET");
        install("com.example.sync", ApplicationInfo.FLAG_SYSTEM, "android.permission.INTERNET");
        PermissionListActivity list = openList();
        int row = rowNamed(list, R.string.permission_access_network_name);
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, row);
        Intent details = shadowOf(list).getNextStartedActivity();

        ActivityController<PermissionDetailsActivity> controller = Robolectric.buildActivity(PermissionDetailsActivity.class, details).setup();
        PermissionDetailsActivity activity = controller.get();
        ListView rows = activity.listView;
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals(activity.getString(R.string.permission_user_app) + "   1", header(rows, 0));
        assertEquals(activity.getString(R.string.permission_system_app) + "   1", header(rows, 2));
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_right_iv).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.browser", uninstall.getDataString());

        // the user confirms; the list is rebuilt when the screen comes back
        packages().deletePackage("com.example.browser");
        controller.pause().resume();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(activity.getString(R.string.permission_system_app) + "   1", header(rows, 0));
    }

    private static String header(ListView rows, int position) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.header_text_tv)).getText().toString();
    }
}
