package com.mivaro.phonesecurity.tools;

import android.content.Context;
import android.os.AsyncTask;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a command reply (id, status, message, cmdType...) as JSON to the safe server's
 * receiveSafeCmd address. The result is the HTTP status, -1 when the server was not reached.
 */
public class ServerRequestTask extends AsyncTask<Void, Void, Integer> {
	private final Context context;
	private final JSONObject params;

	public ServerRequestTask(Context context, JSONObject params) {
		this.context = context;
		this.params = params;
	}

	public void execute() {
		execute(new Void[0]);
	}

	/**
	 * A POST to one of the safe server's addresses, as set by the server_address preference.
	 */
	static HttpURLConnection openPost(String url, String contentType) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(SystemUtils.serverUrl(url)).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", contentType);
		return connection;
	}

	@Override
	protected Integer doInBackground(Void... unused) {
		try {
			HttpURLConnection connection = openPost(SystemUtils.RECEIVE_CMD_URL, "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(params.toString().getBytes("utf-8"));
			out.close();
			int status = connection.getResponseCode();
			connection.disconnect();
			SystemUtils.logDebug("ServerRequestTask", "reply " + params + " answered " + status);
			return status;
		} catch (Exception e) {
			SystemUtils.logException(e);
			return -1;
		}
	}
}
