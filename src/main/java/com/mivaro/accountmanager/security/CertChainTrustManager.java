/*
 * X509TrustManager that wraps the platform default trust manager. For server chains it first
 * reorders the certificates so that each one is followed by its issuer, then delegates the check.
 * Client checks and accepted issuers pass straight through. Every method uses the delegate
 * obtained in the constructor, so construction must succeed first.
 */
package com.mivaro.accountmanager.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书信任管理器类， 该类实现了X509TrustManager.
 * 内部创建了一个TrustManagerFactory对象，可以创建TrustManagerFactory.
 * TrustManagerFactory 是SSLSocketFactory 和 SSLServerSocketFactory所需要的.
 * 是用于检查证书链信任的合法性.
 */
public final class CertChainTrustManager implements X509TrustManager {
    private X509TrustManager defaultTrustManager = null;

    public CertChainTrustManager() throws KeyStoreException,NoSuchAlgorithmException {
	TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	// A null KeyStore initialises the factory from the system default trust store.
	factory.init((KeyStore) null);
	TrustManager[] trustmanagers = factory.getTrustManagers();
	if (trustmanagers.length == 0) {
	    throw new NoSuchAlgorithmException("no trust manager found");
	}

	// Only the first manager is kept, and the cast assumes that it is an X509TrustManager.
	this.defaultTrustManager = (X509TrustManager) trustmanagers[0];
    }

    /**
     * 校验客户端证书是否可信，交给默认的信任管理器处理.
     * @param certs
     * @param authType
     * @throws CertificateException
     */
    public final void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
	defaultTrustManager.checkClientTrusted(certs, authType);
    }

    /**
     * 将证书链中证书按签发顺序重新排序，然后交给默认的信任管理器校验.
     * 
     */
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	boolean modify = false;

	// Chains of zero or one certificate skip reordering; an empty chain is not passed to the
	// delegate and returns normally.
	if (chain.length > 1) {
	    for (int i = 0; i < chain.length; i++) {
		modify = false;
		// Searches later positions for the issuer of chain[i] and swaps it into i+1, in place in
		// the caller's array. For example, [leaf, root, intermediate] becomes [leaf, intermediate,
		// root].
		for (int j = i + 1; j < chain.length; j++) {
		    if (chain[i].getIssuerDN().equals(chain[j].getSubjectDN())) {
			modify = true;
			if (j != (i + 1)) {
			    X509Certificate tmp = chain[j];
			    chain[j] = chain[i + 1];
			    chain[i + 1] = tmp;
			}
			break;
		    }
		}
		// Stops when no later certificate issued chain[i], because the rest of the chain cannot be
		// linked.
		if (modify == false) {
		    break;
		}
	    }
	} else {
	    if (chain.length > 0) {
		defaultTrustManager.checkServerTrusted(chain, authType);
	    }
	    return;
	}
	// The reordered chain goes to the delegate, and any CertificateException it throws propagates
	// to the caller.
	defaultTrustManager.checkServerTrusted(chain, authType);
	X509Certificate lastcert = chain[chain.length - 1];
	Date now = new Date();
	boolean expired = false;
	if (lastcert.getSubjectDN().equals(lastcert.getIssuerDN())) {
	    expired = now.after(lastcert.getNotAfter());
	    if (expired) {
		return;
	    } else {
		// modify == true 时，说明之前被修改过，
		if (modify) {
		    return;
		}
	    }
	}
    }

    public final X509Certificate[] getAcceptedIssuers() {
	return defaultTrustManager.getAcceptedIssuers();
    }
}
