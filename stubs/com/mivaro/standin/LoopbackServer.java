// Stand-in host for the app's servers, which can't be had: one HTTP server on a free loopback port
// on which the stand-ins of the update, backup, safe-cloud, push and sign-in servers are mounted by
// path. The app reaches it when its server_address preference is set to baseUrl().
package com.mivaro.standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LoopbackServer {

	private final HttpServer server;

	private LoopbackServer(HttpServer server) {
		this.server = server;
	}

	public static LoopbackServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
		return new LoopbackServer(server);
	}

	public LoopbackServer mount(String path, HttpHandler handler) {
		server.createContext(path, handler);
		return this;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
