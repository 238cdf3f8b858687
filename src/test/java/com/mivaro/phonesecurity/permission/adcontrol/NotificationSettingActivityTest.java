package com.mivaro.phonesecurity.permission.adcontrol;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannedString;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.mivaro.assistantserver.AssistantService;
import com.mivaro.assistantserver.a.NotificationPolicy;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.permission.activity.PermissionListActivity;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.safecloud.SafeCloudStandIn;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class NotificationSettingActivityTest {

    @Test
    public void rowSwitchBlocksTheNotificationsOfItsApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // the notification row is offered to the system build only
        packages.getInternalMutablePackageInfo(context.getPackageName()).sharedUserId = "android.uid.system";
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chatty";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.chatty";
        // a styled label is no String; the list still sorts it by name
        info.applicationInfo.nonLocalizedLabel = new SpannedString("Chatty");
        packages.installPackage(info);

        PermissionListActivity list = Robolectric.buildActivity(PermissionListActivity.class).setup().get();
        ListView groups = (ListView) list.findViewById(R.id.permission_list_lv);
        waitFor(() -> groups.getAdapter() != null);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());

        // the assistant service starts by asking the safe cloud about the phone; its request task
        // runs on this thread so that it ends within the test
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LoopbackServer server = LoopbackServer.start();
        SafeCloudStandIn safeCloud = new SafeCloudStandIn(server, new HashMap<String, String>());
        PreferenceHelper.setStringPreference(context, "server_address", server.baseUrl());
        // the assistant service answers the screen's bind by its action
        Intent bind = new Intent("com.mivaro.assistantserver.AssistantService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(context, AssistantService.class),
                Robolectric.buildService(AssistantService.class).create().get().onBind(bind));
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class, next).setup().get();
        int row = 0;
        while (!"com.example.chatty".equals(((ApplicationInfo) InstalledAppLoader.getNonSystemApps(context).get(row)).packageName)) {
            row++;
        }
        View view = activity.listView.getAdapter().getView(row, null, activity.listView);
        view.performClick();
        assertFalse(new NotificationPolicy(context).isFlagSet("com.example.chatty"));
        // the service's notification binder reads the same switch
        assertFalse(activity.notificationManager.assistantService.isFlagSet("com.example.chatty"));
        ImageView icon = (ImageView) view.findViewById(R.id.app_switch);
        assertEquals(R.drawable.ic_curtain_off_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
        safeCloud.nextRequest(5000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
    }
}
