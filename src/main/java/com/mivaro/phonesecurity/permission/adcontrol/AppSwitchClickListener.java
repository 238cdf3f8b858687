/*
 * Toggles one app's flag in the adapter's NotificationPolicy when its list row is clicked, then
 * updates that row's switch icon: the flag is read, inverted and written back, and the on image is
 * shown when the new value is true.
 */
package com.mivaro.phonesecurity.permission.adcontrol;

import android.content.pm.ApplicationInfo;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 开关按钮监听实例
 */
final class AppSwitchClickListener implements View.OnClickListener {
	private final ApplicationInfo appInfo;
	final NotificationSettingAdapter adapter;
	private final ImageView switchIcon;

	AppSwitchClickListener(NotificationSettingAdapter notificationSettingAdapter,
			ApplicationInfo appInfo, ImageView appSwitch) {
		adapter = notificationSettingAdapter;
		this.appInfo = appInfo;
		switchIcon = appSwitch;
	}

	public final void onClick(View v) {		
		try {
			// 切换该应用的通知开关
			boolean flag  = adapter.permissionService.isFlagSet(appInfo.packageName);
			adapter.permissionService.setFlag(appInfo.packageName, !flag );		
			// The icon changes only after setFlag returns; if either call throws, a catch block
			// logs it and the icon keeps its old image.
			if(!flag){
				switchIcon.setImageResource(R.drawable.ic_curtain_on_normal);
			}else{
				switchIcon.setImageResource(R.drawable.ic_curtain_off_normal);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}catch(SecurityException se) {
			se.printStackTrace();
		    SystemUtils.logDebug("NotificationSettingAdapter", "permisson is not allowed");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
