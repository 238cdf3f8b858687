/*
 * Feeds the app list to the ListView: each row shows the app's icon and label and a switch image
 * set from permissionService.isFlagSet for that package, and a click anywhere on the row goes to
 * AppSwitchClickListener, which toggles the flag through the same permissionService. Each adapter
 * creates its own NotificationPolicy, and a new adapter is built on every reload of the list.
 */
package com.mivaro.phonesecurity.permission.adcontrol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.assistantserver.a.NotificationPolicy;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class NotificationSettingAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList apps;
	private PackageManager packageManager;
	private NotificationServiceManager manager;// 通知栏权限服务连接管理类
	private final String tag = "NotificationSettingAdapter";
	/**
	 * Package-private so AppSwitchClickListener can read and write flags through it.
	 */
	NotificationPolicy permissionService;
	private HashMap presetLabels = new HashMap();
	
	/*
	 * 类的构造器
	 * 
	 * context - 上下文的代理
	 * appInfos - 非系统应用列表
	 */
	public NotificationSettingAdapter(Context context, ArrayList appInfos,NotificationServiceManager manager) {
		this.context = context;
		apps = appInfos;

		packageManager = this.context.getPackageManager();// 系统的packagemanager
		this.manager = manager;
		permissionService = new  NotificationPolicy(context);
		presetLabels.put("com.android.mms", context.getResources().getString(R.string.pre_toast_sms));
		presetLabels.put("com.android.email", context.getResources().getString(R.string.pre_toast_email));
		presetLabels.put("com.android.calendar", context.getResources().getString(R.string.pre_toast_calendar));
		presetLabels.put("com.android.gallery3d", context.getResources().getString(R.string.pre_toast_gallery));
		presetLabels.put("com.android.soundrecorder", context.getResources().getString(R.string.pre_toast_soundrecorder));
		presetLabels.put("com.mivaro.quicknote", context.getResources().getString(R.string.pre_toast_quicknote));
	}

	public int getCount() {
		// The list passed in must not be null; its order, as sorted by InstalledAppLoader, is the
		// row order.
		return apps.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled, so every view below is set again for the current position, and a
		// fresh click listener replaces the one bound to the row's previous app.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_notification_block, null);
		}
		ApplicationInfo appInfo = (ApplicationInfo) apps.get(position);// 填充
		ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);// 图标
		TextView appName = (TextView) convertView.findViewById(R.id.app_name);// 程序名称
		TextView appToast = (TextView) convertView.findViewById(R.id.app_toast);
		ImageView appSwitch = (ImageView) convertView.findViewById(R.id.app_switch);// 选择按钮

		icon.setBackgroundDrawable(appInfo.loadIcon(packageManager));
		appName.setText(appInfo.loadLabel(packageManager));
		
		// The toast text is hidden on every row, including reused ones.
		appToast.setVisibility(View.INVISIBLE);
		Boolean flag = true;
		// 读取该应用的通知开关状态
		try{
				// If isFlagSet throws, the switch image is left as it was in the inflated or
				// reused view.
				flag = permissionService.isFlagSet(appInfo.packageName);
				if(flag){
					appSwitch.setImageResource(R.drawable.ic_curtain_on_normal);
				}else{
					appSwitch.setImageResource(R.drawable.ic_curtain_off_normal);
				}
		}catch (RemoteException e) {
		}catch(SecurityException se) {
		   SystemUtils.logDebug(tag, "permisson is not allowed");
		}catch(Exception e){
			e.printStackTrace();
		}
		// The listener goes on the whole row, not only on the switch image.
		convertView.setOnClickListener(new AppSwitchClickListener(this, appInfo,
				appSwitch));
		return convertView;
	}
}
