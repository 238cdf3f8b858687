/*
 * Checks a remote endpoint for a newer build of the app and, when the reply carries update data,
 * shows a dialog that can open the download address. checkUpdate first checks connectivity and
 * then starts an UpdateTask, which calls fetchServerData off the UI thread, stores the parsed
 * reply in responseJson and posts message 1 or 4 to UpdateHandler. The handler shows the dialog
 * unless the checker is paused. setPaused hides the dialog and shows it again around the
 * activity's pause and start, and setFinished stops further showings. All state lives in
 * package-private fields that these helper classes read and write directly.
 */
package com.mivaro.phonesecurity.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 版本更新检目检测处理 使用方法:<br>
 * UpdateChecker updateChecker = new UpdateChecker(this);<br>
 * updateChecker.checkUpdate(true);
 * 
 */
public final class UpdateChecker {

	/** 上下文环境 */
	Context context;

	/** 更新提示对话框 */
	Dialog updateDialog = null;

	/** 返回的json对象 */
	JSONObject responseJson;

	/** 更新地址 */
	String serverUrl;

	/** 回调接口 */
	UpdateCallback listener;

	/** 作为dialog依赖的Activity */
	Activity activity = null;

	/** 为 false 时显示提示消息；为 true 时静默检测，对话框中显示"不再提醒"选项 */
	boolean showMessages = true;

	/** apk下载地址 */
	String apkPath;

	/** 提示消息使用的Toast */
	Toast toast;

	/** 是否在 onPause 中 */
	boolean paused = false;

	/** 已经处理过更新提示，不再提示 */
	boolean finished = false;

	/** 消息处理类，在此处理更新对应消息 */
	Handler handler = new UpdateHandler(this);

	/**
	 * 
	 * @param act
	 *            当前的作为dialog依赖的Activity
	 */
	public UpdateChecker(Activity act) {

		// The activity doubles as the context; the Toast is made once with empty text and passed
		// to SystemUtils.showToast for the no-network message.
		this.activity = act;
		this.context = activity;
		toast = Toast.makeText(context, R.string.empty_string, Toast.LENGTH_LONG);

	}

	/**
	 * 
	 * 获取当前应用程序的版本名称
	 */
	public static String getAppVersionName(Context context) {
		// Looks up the fixed package name, not context.getPackageName(), and returns null if that
		// package is not installed.
		String versionName = null;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo("com.mivaro.phonesecurity", 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 与服务器通信，请求更新数据
	 * 
	 * @param url
	 *            请求地址
	 */
	String fetchServerData(String url) {

		String result = null;
		// Each call builds its own client with a 3-second connect timeout, a 5-second read
		// timeout, an 8 KB socket buffer, redirects followed and a fixed browser user-agent.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
		HttpClientParams.setRedirecting(params, true);
		HttpProtocolParams.setUserAgent(params,
				"Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16");
		HttpClient hc = new DefaultHttpClient(params);

		HttpPost hp = null;
		try {
			URI uri = null;
			try {
				// The request goes to whatever SystemUtils.serverUrl returns for url, not to url
				// unchanged.
				uri = new URI(SystemUtils.serverUrl(url));

			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// Sent as a POST with no body; all parameters travel in the query string that
			// UpdateTask builds.
			hp = new HttpPost(uri);
			HttpResponse response = hc.execute(hp);

			int status_code = response.getStatusLine().getStatusCode();
			// Only status 200 yields a body; any other status, or a network or protocol error,
			// leaves result null, which UpdateTask reports as message 4.
			if (200 == status_code) {
				// 获取返回数据
				result = EntityUtils.toString(response.getEntity());
				if (result == null) {
					SystemUtils.logDebug("result is null");
				}
			}

			else {
				
				if (listener != null) {

					UpdateCallback callback = listener;

				}

				// The status toast appears only when showMessages is false, that is, when
				// checkUpdate was called with false.
				if (!showMessages) {
					Toast.makeText(context, "status code is " + status_code, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases the per-call client's connections on every path,
			// errors included.
			hc.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * 显示下载提示窗口
	 */
	void showUpdateDialog() {

		// The dialog is built only once and afterwards just re-shown, so its text comes from
		// responseJson as it was on the first showing.
		if (null == updateDialog) {

			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout dl_layout = (LinearLayout) inflater.inflate(R.layout.dialog_user_select_download, null);
			CheckBox checkBoxUnmind = (CheckBox) dl_layout.findViewById(R.id.dialog_checkbox_unremind);
			TextView tv_promt = (TextView) dl_layout.findViewById(R.id.tv_promt);
			String updescText = "";
			// 得到提示语
			try {
				if (null != responseJson) {
					updescText = responseJson.getString("updescText");
				}
			} catch (JSONException e) {
				SystemUtils.logException(e);
			}
			SystemUtils.logDebug("updescText: " + updescText);
			// The layout's own prompt text stays when the reply has no updescText, an empty one,
			// or the text null in any letter case.
			if (!TextUtils.isEmpty(updescText) && !"null".equalsIgnoreCase(updescText)) {
				tv_promt.setText(updescText);
			}

			// The do-not-remind checkbox appears only when showMessages is true, that is, for
			// checks started with checkUpdate(true).
			if (!showMessages){
				checkBoxUnmind.setVisibility(View.GONE);
			}

			// Both buttons receive this checker and the checkbox, so their listeners can read the
			// checkbox when the user answers.
			updateDialog = new AlertDialog.Builder(context).setTitle(R.string.update_version).setView(dl_layout)
					.setPositiveButton(android.R.string.ok, new UpdateDialogPositiveListener(this,checkBoxUnmind))
					.setNegativeButton(android.R.string.cancel, new UpdateDialogNegativeListener(this,checkBoxUnmind))
					.create();
		}

		updateDialog.show();
	}

	/**
	 * 
	 * 获取当前应用程序的版本号
	 */
	public static int getAppVersionCode(Context context) {
		// Returns -1 when the package is not found; UpdateTask then sends -1 as the versionCode
		// parameter.
		int versionCode = -1;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo("com.mivaro.phonesecurity", 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * 打开服务器返回的apk下载地址，取不到地址时发送网络错误消息
	 */
	void openDownloadPage() {
		try {
			// responseJson must already hold a parsed reply; a missing apkDownloadPath is handled
			// like a failed connection through message 4, which re-enables the update button and
			// may show a no-network toast.
			apkPath = responseJson.getString("apkDownloadPath");
		} catch (JSONException e) {
			apkPath = null;
			e.printStackTrace();
		}

		if (apkPath != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(apkPath));
			// ACTION_VIEW with the address as data lets the system choose an app to open it.
			activity.startActivity(intent);
		} else {
			// 网络无法连接
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * 标记已处理过更新提示
	 */
	void setFinished() {
		// Once set, setPaused(false) no longer re-shows the dialog; no code in this class resets
		// the flag.
		finished = true;
	}

	/**
	 * 
	 * 传入监听接口
	 * 
	 * @param listener
	 *            监听接口
	 */
	public final void setListener(UpdateCallback listener) {
		this.listener = listener;
	}

	/**
	 * 处理 onPause 和 onDestroy 中的 dialog 显示
	 * 
	 * @param aPaused
	 *            true:正在 onPause 中 false:正在 onStart 中
	 */
	public final void setPaused(boolean aPaused) {

		paused = aPaused;

		// Resuming re-shows the dialog only when a reply is held and the prompt is not finished;
		// every other call, including setPaused(true), dismisses a visible dialog.
		if (!aPaused && !this.finished && null != responseJson) {
			SystemUtils.logDebug("mResponJson = " + responseJson);
			this.showUpdateDialog();
		} else {
			if (null != updateDialog && updateDialog.isShowing()) {
				updateDialog.dismiss();
			}
		}
	}

	/**
	 * 请检测是否有版本更新
	 * 
	 * @param flag
	 *            true：静默检测，不显示提示消息 false：显示提示消息
	 */
	public final void checkUpdate(boolean flag) {

		// true means no toasts and a visible checkbox; false means toasts for results and errors
		// and a hidden checkbox.
		showMessages = flag;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no connected active network no request is made: the update button is re-enabled at
		// once and, when showMessages is false, a no-network toast is shown.
		boolean networkAttached = null != info && info.isConnected();
		if (networkAttached) {
			// Every call starts a fresh task.
			new UpdateTask(this).execute();
		} else {

			if (listener != null) {
				UpdateCallback callback = listener;
				callback.enableUpdateButton();
			}

			if (!showMessages) {
				SystemUtils.showToast(context, R.string.current_no_network, toast);
			}
		}
	}
}
