// Stand-in for the safe server's remote-command endpoints, which can't be had: receiveSafeCmd.do
// takes the phone's JSON replies to commands sent from the service numbers and keeps them for
// nextReply(); mobileUpload.do takes the photo taken on the lock screen (multipart "params" JSON and
// "file"), keeps it and answers the JSON "url" where it is served back.
package com.mivaro.standin.safecmd;

import com.mivaro.standin.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafeCommandStandIn {
    private static final String BASE = "/preventthievery-web";
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> photoParams = new ConcurrentHashMap<>();

    public SafeCommandStandIn(final LoopbackServer server) {
        server.mount(BASE + "/antiTheft/receiveSafeCmd.do", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    replies.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    send(exchange, 200, "{\"result\":\"0\"}".getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    send(exchange, 400, new byte[0]);
                }
            }
        });
        server.mount(BASE + "/transport/mobileUpload.do", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
                byte[] body = exchange.getRequestBody().readAllBytes();
                String text = new String(body, StandardCharsets.ISO_8859_1);
                String name = "photo" + (photos.size() + 1) + ".jpg";
                try {
                    for (String part : text.split(boundary)) {
                        int start = part.indexOf("\r\n\r\n");
                        if (start < 0) {
                            continue;
                        }
                        String content = part.substring(start + 4, part.length() - 2);
                        if (part.contains("name=\"params\"")) {
                            photoParams.put(name, new JSONObject(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
                        } else if (part.contains("name=\"file\"")) {
                            photos.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                        }
                    }
                } catch (JSONException e) {
                    send(exchange, 400, new byte[0]);
                    return;
                }
                String url = server.baseUrl() + BASE + "/transport/photo/" + name;
                send(exchange, 200, ("{\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.mount(BASE + "/transport/photo/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] photo = photos.get(path.substring(path.lastIndexOf('/') + 1));
                send(exchange, photo == null ? 404 : 200, photo == null ? new byte[0] : photo);
            }
        });
    }

    /** The next reply the phone sent to a command, or null after the timeout. */
    public JSONObject nextReply(long timeoutMillis) throws InterruptedException {
        return replies.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** The JSON sent with an uploaded photo (username, ID, cmd, datetime), by its file name. */
    public JSONObject photoParams(String name) {
        return photoParams.get(name);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
