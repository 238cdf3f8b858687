/*
 * Switches the device between a power-saving mode and the settings it had before. setPowerMode(1)
 * saves brightness, screen timeout, Wi-Fi, hotspot, Bluetooth, GPS, mobile data and rotation into
 * preferences, then writes low-power values. Any other code restores those settings from the
 * preferences. The chosen code is stored in the system setting "current_power_mode", which
 * getCurrentPowerMode reads back with 0 as the default. The radio managers are looked up once in
 * the constructor and reused by every later call.
 */
package com.mivaro.phonesecurity.powerctrl;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.mivaro.phonesecurity.tools.PreferenceHelper;

public final class PowerSettingsManager {

	private Context context;
	private ContentResolver resolver;
	WifiManager wifiManager;
	BluetoothAdapter bluetoothAdapter;
	ConnectivityManager connectivityManager;

	public PowerSettingsManager(final Context context) {
		this.context = context;
		resolver = context.getContentResolver();
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 设置最佳省点模式
	 */
	private boolean applyPowerSavingSettings() {
		// Returns false at once when the resolver or context is null, and then nothing is written.
		if (resolver == null || context == null) {
			return false;
		}
		// 1.自动调节亮度->手动调节,并将亮度调到最低
		Settings.System.putInt(resolver,
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		// A brightness of 30 on the 0 to 255 scale, and the same value serves as the default when
		// saving or restoring.
		Settings.System.putInt(resolver,
				Settings.System.SCREEN_BRIGHTNESS, 30);
		// 2.系统休眠时间,改为最低(15s).
		Settings.System.putInt(resolver,
				Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);
		// 3.Wifi,Bluetooth其它关闭.
		if (wifiManager != null) {
			// Each later step runs only when the managers before it are non-null. Example: with no
			// Bluetooth adapter, Wi-Fi and hotspot are turned off, then the method returns false
			// and leaves GPS, data and rotation untouched. It returns true only when all three
			// managers exist and the data call succeeds.
			wifiManager.setWifiEnabled(false);
			wifiManager.stopSoftAp();
			if (bluetoothAdapter != null) {
				bluetoothAdapter.disable();
				// 4.GPS状态其它关闭.
				Settings.Secure.setLocationProviderEnabled(resolver,
						LocationManager.GPS_PROVIDER, false);
				// 5.Mobile Data关闭.
				if (connectivityManager != null) {
					// The connectivity manager only gates this step, and the call itself goes
					// through TelephonyManager. A SecurityException returns false before rotation
					// is changed.
					try {
						((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(false);
					} catch (final SecurityException e) {
						e.printStackTrace();
						return false;
					}
					// 6.自动旋转其它关闭.
					Settings.System.putInt(resolver,
							Settings.System.ACCELEROMETER_ROTATION, 0);
					return true;
				}
			}
		}
		return false;
	}

	private boolean restoreSettings() {
		if (resolver == null || context == null) {
			return false;
		}
		// 1.自动调节亮度
		final int screen_brightness_mode = PreferenceHelper
				.getIntPreferenceWithDefault(context,
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		final int screen_brightness = PreferenceHelper
				.getIntPreferenceWithDefault(context, Settings.System.SCREEN_BRIGHTNESS,
						30);
		// When nothing was saved, manual mode and brightness 30 are used, the same values the
		// saving mode writes.
		Settings.System.putInt(resolver,
				Settings.System.SCREEN_BRIGHTNESS_MODE, screen_brightness_mode);
		Settings.System.putInt(resolver,
				Settings.System.SCREEN_BRIGHTNESS, screen_brightness);
		// 2.系统休眠时间.
		final int screen_off_timeout = PreferenceHelper.getIntPreference(
				context, Settings.System.SCREEN_OFF_TIMEOUT);
		Settings.System.putInt(resolver,
				Settings.System.SCREEN_OFF_TIMEOUT, screen_off_timeout);
		// 3.Wifi,Bluetooth状态.
		final boolean wifi_state = PreferenceHelper.getBooleanPreference(
				context, "wlan", false);
		final boolean wifi_spot_state = PreferenceHelper.getBooleanPreference(
				context, "wifi_spot", false);
		// Wi-Fi and hotspot take their saved flags, and both are false when never saved.
		wifiManager.setWifiEnabled(wifi_state);
		if (wifi_spot_state) wifiManager.startSoftAp(null); else wifiManager.stopSoftAp();
		// Bluetooth is disabled when the saved "bluttooth" flag is false or missing and enabled
		// otherwise. Both branches are skipped when there is no adapter.
		if (bluetoothAdapter != null && !PreferenceHelper.getBooleanPreference(context, "bluttooth", false)) {
			bluetoothAdapter.disable();
		} else if (bluetoothAdapter != null) {
			bluetoothAdapter.enable();
		}
		// 4.GPS状态.
		final boolean location_state = PreferenceHelper.getBooleanPreference(
				context, "gps", false);
		Settings.Secure.setLocationProviderEnabled(resolver,
				LocationManager.GPS_PROVIDER, location_state);
		// 5.Mobile Data状态.
		final int mobile_state = PreferenceHelper.getIntPreference(context,
				"mobile_data");
		// Mobile data is turned on only when the saved value equals 1.
		if (connectivityManager != null) {
			try {
				((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(mobile_state == 1);
			} catch (final SecurityException e) {
				e.printStackTrace();
				return false;
			}
			// 6.自动旋转
			final int screen_rotation = PreferenceHelper.getIntPreference(
					context, Settings.System.ACCELEROMETER_ROTATION);
			Settings.System.putInt(resolver,
					Settings.System.ACCELEROMETER_ROTATION, screen_rotation);
			return true;
		}
		return false;
	}

	/**
	 * 获取当前电量模式.0为非省电模式;1为省电模式.
	 */
	public final int getCurrentPowerMode() {
		// Reads from system settings, not from preferences, so the mode is stored alongside the
		// values it changes.
		return Settings.System.getInt(resolver,
				"current_power_mode", 0);
	}

	/**
	 * 设置电量模式...
	 */
	public final void setPowerMode(final int code) {
		// Code 1 saves the current state and then applies saving values; any other code, such as
		// 0, restores.
		if (code == 1) {
			try {
				// 存储之前的状态
				// 1.自动调节亮度
				final int screen_brightness_mode = Settings.System.getInt(
						resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				final int screen_brightness = Settings.System.getInt(
						resolver, Settings.System.SCREEN_BRIGHTNESS,
						30);
				PreferenceHelper.setIntPreference(context,
						Settings.System.SCREEN_BRIGHTNESS_MODE, screen_brightness_mode);
				PreferenceHelper.setIntPreference(context,
						Settings.System.SCREEN_BRIGHTNESS, screen_brightness);
				// 2.系统休眠时间.
				final int screen_off_timeout = Settings.System
						.getInt(resolver,
								Settings.System.SCREEN_OFF_TIMEOUT);
				// The getInt above has no default and is the only call here that can throw
				// SettingNotFoundException. If it throws, the Wi-Fi through rotation values are
				// not saved and earlier stored values stay, but the saving settings are still
				// applied.
				PreferenceHelper.setIntPreference(context,
						Settings.System.SCREEN_OFF_TIMEOUT, screen_off_timeout);
				// 3.Wifi,Bluetooth状态.
				final boolean wifi_state = wifiManager.isWifiEnabled();
				final boolean wifi_spot_state = wifiManager.isWifiApEnabled();
				PreferenceHelper.setBooleanPreference(context, "wlan",
						wifi_state);
				PreferenceHelper.setBooleanPreference(context, "wifi_spot",
						wifi_spot_state);
				// Bluetooth is recorded as off when there is no adapter.
				final boolean bluetooth_state = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
				PreferenceHelper.setBooleanPreference(context, "bluttooth",
						bluetooth_state);
				// 4.GPS状态.
				final boolean location_state = Settings.Secure
						.isLocationProviderEnabled(resolver,
								LocationManager.GPS_PROVIDER);
				PreferenceHelper.setBooleanPreference(context, "gps",
						location_state);
				// 5.Mobile Data状态.
				final int mobile_state = Settings.Secure.getInt(resolver,
						"mobile_data", 0);
				// Recorded from the secure "mobile_data" setting, with 0 when it is absent.
				PreferenceHelper.setIntPreference(context, "mobile_data",
						mobile_state);
				// 6.自动旋转
				final int screen_rotation = Settings.System.getInt(
						resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
				PreferenceHelper.setIntPreference(context,
						Settings.System.ACCELEROMETER_ROTATION, screen_rotation);
			} catch (final Settings.SettingNotFoundException e) {
				// 不大可能的事情
				e.printStackTrace();
			}
			// Runs after the save, so the preferences hold the values from before power saving.
			applyPowerSavingSettings();
		} else {
			restoreSettings();
		}
		// The code is recorded after the switch attempt, whatever apply or restore returned.
		Settings.System.putInt(resolver,
				"current_power_mode", code);
	}
}
