package com.mivaro.cloud.push.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * One HTTP client for one request to the push server; close it when the answer has been read.
 */
public final class PushHttpClient {
    private final DefaultHttpClient client = new DefaultHttpClient();

    public PushHttpClient() {
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
    }

    public HttpResponse execute(HttpPost post) throws IOException {
        return client.execute(post);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }
}
