package com.mivaro.phonesecurity.device;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public final class PublicUtils {

	/** Whether one of this package's components is an active device administrator. */
	public static boolean isDeviceAdminEnable(Context context) {
		DevicePolicyManager manager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		List<ComponentName> admins = manager == null ? null : manager.getActiveAdmins();
		if (admins != null) {
			for (ComponentName admin : admins) {
				if (context.getPackageName().equals(admin.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}
}
