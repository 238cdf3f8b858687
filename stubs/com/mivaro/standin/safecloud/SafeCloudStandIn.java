// Stand-in for the safe cloud server (/cloud-api/safe/<name>), which can't be had. It checks the
// shop accounts it is given, keeps the devices bound to them (by the encrypted device id the app sends),
// answers with the SNRetCode header the app reads ("..._s" taken, "..._e" refused) and keeps
// every request (the reports of the remote commands included) for nextRequest().
package com.mivaro.standin.safecloud;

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

public final class SafeCloudStandIn {
    /** What one request asked: the endpoint name and its JSON body. */
    public static final class Request {
        public final String name;
        public final JSONObject body;

        Request(String name, JSONObject body) {
            this.name = name;
            this.body = body;
        }
    }

    private final Map<String, String> accounts;
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();

    /** accounts: the shop accounts (uid to password), shared with the sign-in stand-in. */
    public SafeCloudStandIn(LoopbackServer server, Map<String, String> accounts) {
        this.accounts = accounts;
        server.mount("/cloud-api/safe/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /** The binding of a device (uid, safeNum, safePwdPBE, msg, uNum, lPwd), or null. */
    public JSONObject deviceOf(String deviceId) {
        return devices.get(deviceId);
    }

    public void bind(String deviceId, JSONObject binding) {
        devices.put(deviceId, binding);
    }

    public Request nextRequest(long timeoutMillis) throws InterruptedException {
        return requests.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private boolean accountOk(JSONObject body) {
        String password = accounts.get(body.optString("uid"));
        return password != null && password.equals(body.optString("pwdPBE"));
    }

    private boolean boundTo(JSONObject body) {
        JSONObject device = devices.get(body.optString("deviceId"));
        return device != null && device.optString("uid").equals(body.optString("uid"));
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        JSONObject reply = new JSONObject();
        boolean taken = true;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(new Request(name, body));
            String deviceId = body.optString("deviceId");
            if ("relateDevice".equals(name)) {
                taken = accountOk(body);
                if (taken) {
                    devices.put(deviceId, new JSONObject().put("uid", body.optString("uid"))
                            .put("safeNum", body.optString("safeNum")).put("safePwdPBE", body.optString("safePwdPBE")));
                }
            } else if ("delRelateDevice".equals(name)) {
                taken = accountOk(body) && boundTo(body);
                if (taken) {
                    devices.remove(deviceId);
                }
            } else if ("qryRelateDevice".equals(name)) {
                JSONObject device = devices.get(deviceId);
                reply = device != null ? device : new JSONObject().put("uid", "");
            } else if ("syncSafe".equals(name)) {
                taken = boundTo(body);
                if (taken) {
                    devices.get(deviceId).put("safeNum", body.optString("safeNum"))
                            .put("safePwdPBE", body.optString("safePwdPBE"));
                }
            } else if ("validateAccount".equals(name) || "unlockDevice".equals(name)) {
                taken = accountOk(body) && boundTo(body);
            }
            if (!taken) {
                reply.put("msg", "refused: " + name);
            }
        } catch (JSONException e) {
            taken = false;
        }
        exchange.getResponseHeaders().add("SNRetCode", retCode(name, taken));
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String retCode(String name, boolean taken) {
        String code = "updateVersion".equals(name) ? "safe_device_0005"
                : "clearLoseDataDone".equals(name) ? "safe_up_lose_0001" : "safe_" + name;
        return code + (taken ? "_s" : "_e");
    }
}
