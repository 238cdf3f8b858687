/*
 * Stand-in for the app's update server (https://appjson.example/checkupdate.php), which
 * tools.UpdateChecker asks whether a newer version of a package has been published. Releases are
 * published on it with publish(); a request whose versionCode is older than the package's latest
 * release gets that release as JSON {updescText, apkDownloadPath}, any other request an empty
 * body, which the app reads as "no newer version".
 */
package com.mivaro.standin.update;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UpdateServer implements HttpHandler {

	public static final String PATH = "/checkupdate.php";

	private final Map<String, JsonObject> releases = new ConcurrentHashMap<String, JsonObject>();

	/** Publishes a release of a package; it replaces any earlier one. */
	public void publish(String packageName, int versionCode, String description, String apkUrl) {
		JsonObject release = new JsonObject();
		release.addProperty("versionCode", versionCode);
		release.addProperty("updescText", description);
		release.addProperty("apkDownloadPath", apkUrl);
		releases.put(packageName, release);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String body = "";
		JsonObject release = releases.get(String.valueOf(query.get("packageName")));
		try {
			int installed = Integer.parseInt(query.get("versionCode"));
			if (release != null && release.get("versionCode").getAsInt() > installed) {
				JsonObject answer = new JsonObject();
				answer.add("updescText", release.get("updescText"));
				answer.add("apkDownloadPath", release.get("apkDownloadPath"));
				body = answer.toString();
			}
		} catch (NumberFormatException e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
