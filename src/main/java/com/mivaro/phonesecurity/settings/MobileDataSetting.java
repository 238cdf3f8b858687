/*
 * Turns mobile data off through TelephonyManager. Reports applied when no SIM is ready, airplane
 * mode is on, or mobile data is off.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 手机流量同步.
 */
final class MobileDataSetting extends RotateSettingBase {

	final BestSettingsCardHandler owner;

	private final Context context2;
	/**
	 * Field initialisers run after the base constructor, so this reads the context the base class
	 * stored.
	 */
	ConnectivityManager connectivity = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);

	MobileDataSetting(BestSettingsCardHandler owner, Context context,
	                  Context context2) {
		super(owner, context);
		this.owner = owner;
		this.context2 = context2;
	}

	@Override
	public final void disableRotation() {
		if (connectivity != null) {
			try {
				((TelephonyManager) context2.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(false);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean isRotationDisabled() {
		boolean isAirplaneModeOn = SystemUtils.isAirplaneModeOn(context2);
		TelephonyManager telephony = (TelephonyManager) context2
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 判断sim是否已经准备好.
		boolean ready = telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
		// Example: with the SIM absent, this reports applied even with data on; with the SIM
		// ready, airplane mode off and data on, it reports not applied.
		return (!ready) || isAirplaneModeOn
				|| (connectivity == null
				|| !connectivity.getMobileDataEnabled());
	}

}
