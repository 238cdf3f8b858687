package com.mivaro.phonesecurity.tools;

import android.content.Context;
import android.os.AsyncTask;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Uploads a photo taken on the lock screen to the safe server (UPLOAD_URL) as multipart form data:
 * part "params" holds the JSON (username, ID, cmd, datetime), part "file" the JPEG. The server
 * answers JSON whose "url" is where the photo can be seen. The result is Boolean.TRUE on success.
 */
public class PhotoUploadTask extends AsyncTask {
	private static final String BOUNDARY = "----photo-upload-boundary";
	private final File file;
	private final JSONObject params;
	private String imageUrl;

	public PhotoUploadTask(Context context, File file, JSONObject params) {
		this.file = file;
		this.params = params;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	protected Object doInBackground(Object... unused) {
		try {
			HttpURLConnection connection = ServerRequestTask.openPost(SystemUtils.UPLOAD_URL,
					"multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			byte[] buffer = new byte[8192];
			InputStream in = null;
			try {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"params\"\r\n\r\n"
						+ params + "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("utf-8"));
				in = new FileInputStream(file);
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
			} finally {
				if (in != null) {
					in.close();
				}
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return Boolean.FALSE;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream answer = connection.getInputStream();
			for (int n; (n = answer.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			answer.close();
			imageUrl = new JSONObject(body.toString("utf-8")).optString("url", null);
			return Boolean.valueOf(imageUrl != null);
		} catch (Exception e) {
			SystemUtils.logException(e);
			return Boolean.FALSE;
		}
	}
}
