package com.mivaro.cloud.push.pushservice;

import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * Address of the push HTTP server (selectNode, devRegister, userLogin...).
 */
public final class PushConfig {
    private static final String PUSH_URL = "http://push.shop.example/push";

    /** Base URL without a trailing "/". */
    public static String getPushUrl() {
        return SystemUtils.serverUrl(PUSH_URL);
    }
}
