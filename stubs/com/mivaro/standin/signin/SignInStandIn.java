// Stand-in for the shop account sign-in servlet (SNMTLogon), which can't be had. It checks the
// accounts it is given, reads the logonId and the encrypted data parameter (logonPassword=...,
// encrypted by the app with the shared key and the method name) and answers like the servlet:
// errorCode "" and a session cookie on success, 2000 for an unknown user, 2020 for a wrong
// password.
package com.mivaro.standin.signin;

import com.mivaro.phonesecurity.tools.CryptoUtils;
import com.mivaro.standin.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SignInStandIn {
    private final Map<String, String> accounts;

    /** accounts: the shop accounts (logon id to password). */
    public SignInStandIn(LoopbackServer server, Map<String, String> accounts) {
        this.accounts = accounts;
        server.mount("/webapp/wcs/stores/servlet/SNMTLogon", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = split(exchange.getRequestURI().getRawQuery(), "&", true);
        String errorCode;
        try {
            Map<String, String> data = split(decrypt(query.get("data"), "SNMTLogon"), "&", false);
            String password = accounts.get(query.get("logonId"));
            errorCode = password == null ? "2000" : password.equals(data.get("logonPassword")) ? "" : "2020";
        } catch (Exception e) {
            errorCode = "5310";
        }
        if (errorCode.isEmpty()) {
            exchange.getResponseHeaders().add("Set-Cookie", "WC_SESSION=" + UUID.randomUUID() + "; Path=/");
        }
        byte[] bytes = ("{\"errorCode\":\"" + errorCode + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static String decrypt(String data, String method) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("MD5").digest((CryptoUtils.KEY + method).getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    public static Map<String, String> split(String text, String separator, boolean urlEncoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split(separator)) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    map.put(pair.substring(0, eq), urlEncoded ? URLDecoder.decode(value, "UTF-8") : value);
                }
            }
        }
        return map;
    }
}
