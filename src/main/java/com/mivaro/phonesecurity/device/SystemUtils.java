/*
 * Static helpers shared across the app for toasts, date formatting, debug logging gated by
 * debugEnabled, network and airplane-mode checks, reflective access to dialog and status bar
 * internals, camera lookup, analytics and server addresses. serverUrl needs init to have stored
 * the application context first; before that it returns URLs unchanged. scale is a shared value
 * that callers write with setScale and read with getScale.
 */
package com.mivaro.phonesecurity.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SystemUtils {
	private static float scale = 1;
	private static int flag = 0;
	/**
	 * When false, logDebug and logException print nothing.
	 */
	private static Boolean debugEnabled = true;
	
	public static final String CONFIG_URL;
	public static final String RECEIVE_CMD_URL;
	public static final String SAFE_BASE_URL = "https://safe.example/preventthievery-web";
	public static final String SERVLET_URL = "https://shop.example/webapp/wcs/stores/servlet/";
	public static final String UPLOAD_URL;

	private static String testServletUrl = "https://shop-test.example/webapp/wcs/stores/servlet/";
	private static String servletUrl = "https://shop.example/webapp/wcs/stores/servlet/";
	private static String testBaseUrl = "https://safe-test.example/preventthievery-web";
	private static String baseUrl = "https://safe.example/preventthievery-web";

	static {
		// The three endpoint constants are built from SAFE_BASE_URL once, when the class loads.
		RECEIVE_CMD_URL = SAFE_BASE_URL + "/antiTheft/receiveSafeCmd.do";
		UPLOAD_URL = SAFE_BASE_URL + "/transport/mobileUpload.do";
		CONFIG_URL = SAFE_BASE_URL + "/config/getConfigureMessege.do";
	}
	
	public static float getScale() {
		return scale;
	}

	public static Toast showToast(Context context, int resID) {
		return showToast(context, context.getResources().getString(resID), null);
	}

	public static Toast showToast(Context context, int resID, Toast toast) {
		return showToast(context, context.getResources().getString(resID), toast);
	}

	public static Toast showToast(Context context, String message) {
		return showToast(context, message, null);
	}

	/**
	 * Passing back the Toast this returns makes the next message replace its text and show it
	 * again instead of building a second toast.
	 */
	public static Toast showToast(Context context, String message, Toast toast) {
		if (toast == null)
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		else {
			toast.setText(message);
		}
		toast.show();
		logDebug("showToast  mToast: " + toast);
		return toast;
	}

	public static String formatDate(Date date) {
		// A new formatter per call, so no SimpleDateFormat instance is shared across threads; it
		// uses the default time zone and locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	public static void setScale(float temp) {
	    scale = temp;
	}
	
	public static void setDialogShowing(DialogInterface dialog, boolean paramString) {
	    if (dialog != null) {
	    	try {
				// mShowing is looked up only on the immediate superclass of the dialog's runtime
				// class; if it is not declared there the exception is printed and nothing changes.
				Class<?> localClass = dialog.getClass().getSuperclass();
				Field localField = localClass.getDeclaredField("mShowing");
				localField.setAccessible(true);
				localField.set(dialog, paramString);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	  }
	
	public static void logException(Exception e) {
		if (debugEnabled) {
			e.printStackTrace();
		}
	}
	
	public static void logDebug(String paramString) {
	    if (debugEnabled) {
	    	Log.v("PhoneSecurity", paramString);
	    }
	  }

	public static void highlightText(String text, int start, int end, TextView textView, int textColor) {
	    SpannableStringBuilder style = new SpannableStringBuilder(text);
	    // Text inserted at either edge is not colored.
	    // setSpan throws if start or end lies outside text.
	    style.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    textView.setText(style);
	  }
	
	  public static void logDebug(String tag, String paramString) {
	    if (debugEnabled) {
	      Log.v(tag, paramString);
	    }
	  }

	public static boolean isAirplaneModeOn(Context context) {
		boolean bool = false;
		// Only a stored 1 counts as on; a missing setting reads as 0.
		int i = Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0);
		if (i == 1) {
			bool = true;
		}
		return bool;
	}
	
	public static boolean isWifiOrMobileConnected(Context context) {
	    boolean isWifiOrMobileConnected = false;
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null) {
	      int type = netInfo.getType();
	      // Other active network types, and no active network at all, give false.
	      isWifiOrMobileConnected = (ConnectivityManager.TYPE_WIFI == type) || (type == ConnectivityManager.TYPE_MOBILE);
	    }
	    return isWifiOrMobileConnected;
	}

	public static boolean isSystemUid(Context context) {
		boolean isSystemUid = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// True only when the package declares the system shared user id; a missing package
			// gives false.
			if (("android.uid.system".equals(packageInfo.sharedUserId))) {
				isSystemUid = true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return isSystemUid;
	}
	 
	public static void collapseStatusBar(Context context) {
		try {

			Object statusbarService = context.getSystemService("statusbar");

			Method collapseStatusBar = null;

			// 版本号小于等于16时使用
			if (Build.VERSION.SDK_INT <= 16) {
				collapseStatusBar = statusbarService.getClass().getMethod("collapse");
			} else {
				collapseStatusBar = statusbarService.getClass().getMethod("collapsePanels");
			}

			// Failures, such as a missing method on the status bar service, are printed and
			// otherwise ignored.
			collapseStatusBar.invoke(statusbarService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Context appContext;

	/**
	 * Keeps the application context for serverUrl.
	 */
	public static void init(Context context) {
		// The application context is kept rather than the given one, so the stored reference lives
		// as long as the app, not the caller.
		appContext = context.getApplicationContext();
	}

	/**
	 * The app's servers are reached at the address in the preference server_address (for example
	 * http://127.0.0.1:8080) when it is set: it takes the place of the URL's scheme, host and port.
	 */
	public static String serverUrl(String url) {
		String address = appContext == null ? null
				: PreferenceHelper.getStringPreference(appContext, "server_address");
		if (address == null || address.length() == 0) {
			return url;
		}
		// The part from the first slash after :// is kept: a url whose host is followed by /a/b.do
		// gives address plus /a/b.do, and a url with no path gives the address alone.
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		return address + (pathStart < 0 ? "" : url.substring(pathStart));
	}

	/** The id of the first front-facing camera, or -1 when there is none. */
	public static int frontCameraId() {
		// One CameraInfo is reused for every index; the lowest front-facing id wins.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Hook of the analytics library: counts a visit of the resumed screen.
	 */
	public static void trackResume(Context context) {
		StatService.onResume(context);
	}
}
