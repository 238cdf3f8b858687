/*
 * Stand-in for the settings-backup part of the app's safe server
 * (https://safe.example/preventthievery-web/config/getConfigureMessege.do), which
 * datasync.DataUploadTask and DataDownloadTask talk to. The request body is a Base64 JSON
 * {ID, username, datetime, cmd, cm_content}: "upload" keeps cm_content as the user's backup and
 * answers {"status":1}; "download" answers {"cmd_content": <the user's backup>}, or {"status":0}
 * when the user has none.
 */
package com.mivaro.standin.backup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsBackupServer implements HttpHandler {

	public static final String PATH = "/preventthievery-web/config/getConfigureMessege.do";

	private final Map<String, String> backups = new ConcurrentHashMap<String, String>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		JsonObject answer = new JsonObject();
		int status = 200;
		try {
			String text = new String(Base64.getMimeDecoder().decode(buffer.toByteArray()), StandardCharsets.UTF_8);
			JsonObject request = JsonParser.parseString(text).getAsJsonObject();
			String username = request.get("username").getAsString();
			String cmd = request.get("cmd").getAsString();
			if ("upload".equals(cmd) && request.has("cm_content")) {
				backups.put(username, request.get("cm_content").getAsString());
				answer.addProperty("status", 1);
			} else if ("download".equals(cmd) && backups.containsKey(username)) {
				answer.addProperty("cmd_content", backups.get(username));
			} else {
				answer.addProperty("status", 0);
			}
		} catch (RuntimeException e) {
			status = 400;
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
