// Stand-in for the push server, which can't be had: its HTTP face (selectNode, devRegister,
// userLogin, devUnRegister, userLogoff, addTag under /push) mounted on a LoopbackServer, and its
// TCP node on its own loopback port (frames of a 4-byte big-endian length and UTF-8 JSON: HS/HSR
// handshake, HB/HBR heartbeat, P pushed message, PR acknowledgement). push() sends a message to a
// connected device; every frame a device sends is kept for nextFrame().
package com.mivaro.standin.push;

import com.mivaro.standin.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushServerStandIn {
    private final ServerSocket node;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, DataOutputStream> links = new ConcurrentHashMap<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Set<String> registrations = ConcurrentHashMap.newKeySet();
    private final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** Mounts the HTTP face on server and opens the node. */
    public PushServerStandIn(LoopbackServer server) throws IOException {
        node = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        server.mount("/push/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        Thread acceptor = new Thread("push-node") {
            public void run() {
                accept();
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Sends a pushed message (type M) to the device; returns its message id. */
    public String push(String deviceId, String appId, String packageName, String body) throws IOException {
        String id = String.valueOf(nextId.getAndIncrement());
        try {
            send(deviceId, new JSONObject().put("T", "P").put("APP", appId).put("ID", id).put("PKG", packageName)
                    .put("UI", "").put("BD", body).put("PT", "M").toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return id;
    }

    /** Sends one frame as given to the device. */
    public void send(String deviceId, String frame) throws IOException {
        DataOutputStream out = links.get(deviceId);
        if (out == null) {
            throw new IOException("device not connected: " + deviceId);
        }
        write(out, frame);
    }

    /** The next frame a device sent (handshake, heartbeat, acknowledgement), or null. */
    public JSONObject nextFrame(long timeoutMillis) throws InterruptedException {
        return frames.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public boolean isConnected(String deviceId) {
        return links.containsKey(deviceId);
    }

    /** Forgets every token handed out: the next handshake is refused (HSR 40). */
    public void revokeTokens() {
        tokens.clear();
    }

    /** Closes the connection of the device. */
    public void disconnect(String deviceId) throws IOException {
        DataOutputStream out = links.remove(deviceId);
        if (out != null) {
            out.close();
        }
    }

    /** Closes the node and every connection to it, handshaken or not. */
    public void stop() throws IOException {
        node.close();
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    private void accept() {
        while (!node.isClosed()) {
            try {
                final Socket socket = node.accept();
                sockets.add(socket);
                Thread reader = new Thread("push-node-link") {
                    public void run() {
                        serve(socket);
                    }
                };
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        String deviceId = null;
        DataOutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                JSONObject frame = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                frames.add(frame);
                String type = frame.getString("T");
                if ("HS".equals(type)) {
                    boolean known = frame.optString("D").equals(tokens.get(frame.optString("TK")));
                    if (known) {
                        deviceId = frame.getString("D");
                        links.put(deviceId, out);
                    }
                    write(out, new JSONObject().put("T", "HSR").put("R", known ? 20 : 40).toString());
                } else if ("HB".equals(type)) {
                    write(out, "{\"T\":\"HBR\"}");
                }
            }
        } catch (IOException | JSONException e) {
            if (deviceId != null) {
                links.remove(deviceId, out); // only this connection: the device may have reconnected
            }
            sockets.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }
    }

    private static void write(DataOutputStream out, String frame) throws IOException {
        byte[] bytes = frame.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = parseForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        String deviceId = first(form, "deviceId");
        String appCode = first(form, "appCode");
        String userId = first(form, "userId");
        String key = appCode + "/" + deviceId + "/" + userId;
        try {
            if ("selectNode.htm".equals(method)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, deviceId);
                reply(exchange, 200, new JSONObject().put("nodeIp", "127.0.0.1")
                        .put("nodePort", String.valueOf(node.getLocalPort())).put("token", token).toString());
            } else if ("devRegister.htm".equals(method) || "userLogin.htm".equals(method)) {
                if (!registrations.add(key)) {
                    error(exchange, "8-01", "duplicate registration");
                } else {
                    reply(exchange, 200, new JSONObject().put("devRegister.htm".equals(method) ? "reg" : "login", key)
                            .toString());
                }
            } else if ("devUnRegister.htm".equals(method) || "userLogoff.htm".equals(method)) {
                if (!registrations.remove(key)) {
                    error(exchange, "9-01", "not registered");
                } else {
                    reply(exchange, 200, new JSONObject().put("devUnRegister.htm".equals(method) ? "unReg" : "logoff",
                            key).toString());
                }
            } else if ("addTag.htm".equals(method)) {
                List<String> list = form.containsKey("tagList") ? form.get("tagList") : new ArrayList<String>();
                reply(exchange, 200, new JSONObject().put("tags", list.size()).toString());
            } else {
                reply(exchange, 404, "");
            }
        } catch (JSONException e) {
            reply(exchange, 500, "");
        }
    }

    private static void error(HttpExchange exchange, String code, String message) throws IOException {
        exchange.getResponseHeaders().add("errorCode", code);
        exchange.getResponseHeaders().add("errorMsg", message);
        reply(exchange, 503, message);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null ? "" : values.get(0);
    }

    private static Map<String, List<String>> parseForm(InputStream in) throws IOException {
        Map<String, List<String>> form = new ConcurrentHashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                form.computeIfAbsent(name, k -> new ArrayList<String>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
