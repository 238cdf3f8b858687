package com.mivaro.phonesecurity.phoneclear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class APPAutostartActivityTest {

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	private static ComponentName installBootApp(ShadowPackageManager spm, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		spm.installPackage(info);
		ComponentName receiver = new ComponentName(packageName, packageName + ".BootReceiver");
		spm.addReceiverIfNotPresent(receiver);
		spm.addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
		return receiver;
	}

	@Test
	public void tappedRowSwitchesThatAppsBootReceiverOffAndOn() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ShadowPackageManager spm = shadowOf(pm);
		// the host program is not signed with the platform key: give it the system uid
		spm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).sharedUserId = "android.uid.system";
		ComponentName alpha = installBootApp(spm, "com.example.alpha");
		ComponentName beta = installBootApp(spm, "com.example.beta");

		APPAutostartActivity activity = Robolectric.buildActivity(APPAutostartActivity.class).setup().get();
		waitFor(() -> activity.adapter != null);
		assertEquals(2, activity.appListView.getCount());
		shadowOf(activity.appListView).populateItems();

		int row = activity.autostartList.indexOf("com.example.beta");
		View rowView = activity.appListView.getChildAt(row);
		AutostartHolder holder = (AutostartHolder) rowView.getTag();
		assertTrue(holder.switchButton.isChecked());
		activity.appListView.performItemClick(rowView, row, 0);
		waitFor(() -> !holder.switchButton.isChecked());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(beta));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(alpha));

		activity.appListView.performItemClick(rowView, row, 0);
		waitFor(() -> holder.switchButton.isChecked());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(beta));
		assertFalse(activity.statusText.getText().toString().isEmpty());
	}

	@Test
	public void rebindingARecycledRowSwitchesNoApp() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ShadowPackageManager spm = shadowOf(pm);
		spm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).sharedUserId = "android.uid.system";
		ComponentName alpha = installBootApp(spm, "com.example.alpha");
		ComponentName beta = installBootApp(spm, "com.example.beta");
		pm.setComponentEnabledSetting(beta, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

		APPAutostartActivity activity = Robolectric.buildActivity(APPAutostartActivity.class).setup().get();
		waitFor(() -> activity.adapter != null);
		View row = activity.adapter.getView(activity.autostartList.indexOf("com.example.alpha"), null, activity.appListView);
		activity.adapter.getView(activity.autostartList.indexOf("com.example.beta"), row, activity.appListView);

		assertFalse(((AutostartHolder) row.getTag()).switchButton.isChecked());
		assertEquals(null, activity.executor);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(alpha));
	}
}
