/*
 * Apache HttpClient socket factory that makes TLS sockets from a lazily built SSLContext, whose
 * only trust manager is CertChainTrustManager. connectSocket uses the supplied socket or creates a
 * fresh unconnected one, optionally binds it locally, and then connects using the timeouts from
 * HttpParams. The four-argument createSocket instead layers TLS over an already connected socket.
 */
package com.mivaro.accountmanager.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 实现下面的layer stack的SSL scoket创建， socket -> tcp socket -> SSL socket
 *
 **/
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

	/**
	 * Created on first use by getSslContext and reused for every later socket.
	 */
	private SSLContext sslContext = null;

	private static SSLContext createTlsContext() throws IOException {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { new CertChainTrustManager() },null);
			return ctx;
		} catch (Exception e) {
			// Any setup failure is rethrown as an IOException that carries only the message, so
			// callers of the socket methods see a single exception type.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = createTlsContext();
		}
		return sslContext;
	}

	/**
	 * 
	 * ssl 建立一端的连接.  步骤是先建立scoket连接，
	 */
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress,int localPort, HttpParams params) throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A non-null sock must be an SSLSocket, or the cast throws ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		// Binds only when a local address or a positive port is given; a negative port with an
		// address becomes 0, so the system picks the port.
		if ((localAddress != null) || (localPort > 0)) {
			if (localPort < 0) {
				localPort = 0;
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress,localPort);
			sslsock.bind(isa);
		}

		// A connTimeout of 0 waits without limit, as Socket.connect defines.
		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		return sslsock;
	}

	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	/**
	 * 根据 SSLScoket工厂进行创建scoket 
	 * @param socket
	 * @param host 
	 * @param port
	 * @param autoClose
	 * @return
	 * @throws IOException
	 */
	public Socket createSocket(Socket socket, String host, int port,boolean autoClose) throws IOException {
	return getSslContext().getSocketFactory().createSocket(socket, host,port, autoClose);
	}

/**
 * 比较是否相同类型
 */
	public boolean equals(Object obj) {
		// Any two instances compare equal, which is consistent with the class-based hashCode
		// below.
		return ((obj != null) && getClass().equals(obj.getClass()));
	}

	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}
    /**
     * 返回是否可以建立SSL Socket scoket
     */
	public boolean isSecure(Socket arg0) throws IllegalArgumentException {
		// Reports every socket as secure without inspecting the argument.
		return true;
	}
}
