/*
 * Does the network check off the UI thread: doInBackground builds the query from the installed
 * version code and calls fetchServerData. Back on the UI thread, onPostExecute parses the body
 * into owner.responseJson and posts message 1, or posts message 4 when no body came back.
 */
package com.mivaro.phonesecurity.tools;

import android.os.AsyncTask;

import com.mivaro.phonesecurity.device.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateTask extends AsyncTask {

	final UpdateChecker owner;

	UpdateTask(UpdateChecker updateChecker) {
		super();
		owner = updateChecker;
	}

	@Override
	protected final Object doInBackground(Object... params) {

		owner.serverUrl = "https://appjson.example/checkupdate.php?mod=1&packageName=com.mivaro.phonesecurity&versionCode="
				+ UpdateChecker.getAppVersionCode(owner.context);

		String serverData = owner.fetchServerData(owner.serverUrl);
		SystemUtils.logDebug("serverData" + serverData);

		return serverData;
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String jsonData = (String) result;
		super.onPostExecute(jsonData);

		if (jsonData == null) {
			// 网络无法连接
			int returnCode = 4;
			// 向handler发送消息
			owner.handler.sendEmptyMessage(returnCode);

		} else {
			try {
				// If parsing fails, responseJson keeps its previous value (null on a first check)
				// and message 1 is still sent, which the handler then reports as already up to
				// date.
				owner.responseJson = new JSONObject(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 检测请求完成
			int returnCode = 1;
			// 向handler发送消息
			owner.handler.sendEmptyMessage(returnCode);
		}
	}

	@Override
	protected final void onPreExecute() {

		super.onPreExecute();
	}
}
