// Stand-in for the shop account servlet's registration, password-reset and logoff requests, which
// can't be had. SNMTSendVerifyCode makes a verification code for a mobile number (what the servlet
// would text; codeFor() reads it), SNMTRegister adds an account and SNMTResetPassword changes its
// password when the code in the encrypted data parameter matches; answers carry isSuccess "1" or
// "0" with an errorMessage. The accounts map is the one the sign-in stand-in checks.
package com.mivaro.standin.account;

import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.signin.SignInStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountRegistrationStandIn {
    private static final String SERVLET = "/webapp/wcs/stores/servlet/";
    private final Map<String, String> accounts;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /** accounts: logon id to password, shared with the sign-in stand-in. */
    public AccountRegistrationStandIn(LoopbackServer server, Map<String, String> accounts) {
        this.accounts = accounts;
        for (final String method : new String[] {"SNMTSendVerifyCode", "SNMTRegister", "SNMTResetPassword", "SNiPhoneAppLogoff"}) {
            server.mount(SERVLET + method, new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] body = answer(method, SignInStandIn.split(exchange.getRequestURI().getRawQuery(), "&", true))
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
            });
        }
    }

    /** The last code made for a number, as the servlet would text it. */
    public String codeFor(String number) {
        return codes.get(number);
    }

    private String answer(String method, Map<String, String> query) {
        String number = query.get("logonId");
        if ("SNiPhoneAppLogoff".equals(method)) {
            return "{\"errorCode\":\"\"}";
        }
        boolean known = number != null && accounts.containsKey(number);
        if ("SNMTSendVerifyCode".equals(method)) {
            if ("register".equals(query.get("type")) == known) {
                return refused(known ? "The number is already registered" : "No account has this number");
            }
            codes.put(number, String.format("%06d", random.nextInt(1000000)));
            return "{\"isSuccess\":\"1\"}";
        }
        Map<String, String> data;
        try {
            data = SignInStandIn.split(SignInStandIn.decrypt(query.get("data"), method), "&", false);
        } catch (Exception e) {
            return refused("Bad request");
        }
        String code = codes.get(number);
        if (code == null || !code.equals(data.get("verifyCode"))) {
            return refused("The verification code is wrong");
        }
        if ("SNMTResetPassword".equals(method) != known) {
            return refused(known ? "The number is already registered" : "No account has this number");
        }
        codes.remove(number);
        accounts.put(number, data.get("logonPassword"));
        return "{\"isSuccess\":\"1\"}";
    }

    private static String refused(String message) {
        return "{\"isSuccess\":\"0\",\"errorMessage\":\"" + message + "\"}";
    }
}
