package com.mivaro.accountmanager.security;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * HTTP clients for the account requests: https through TlsSocketFactory, one shared client when
 * persistent, and the cookies of the last sign-in on every new client.
 */
public final class HttpClientFactory {
    private static DefaultHttpClient sharedClient;
    private static CookieStore savedCookies;

    public static synchronized DefaultHttpClient createHttpClient(boolean persistent) {
        if (persistent && sharedClient != null) {
            return sharedClient;
        }
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new TlsSocketFactory(), 443));
        DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        if (savedCookies != null) {
            for (Cookie cookie : savedCookies.getCookies()) {
                client.getCookieStore().addCookie(cookie);
            }
        }
        if (persistent) {
            sharedClient = client;
        }
        return client;
    }

    public static synchronized void saveCookies(CookieStore cookieStore) {
        savedCookies = cookieStore;
    }

    public static synchronized void shutdown() {
        if (sharedClient != null) {
            sharedClient.getConnectionManager().shutdown();
            sharedClient = null;
        }
    }
}
