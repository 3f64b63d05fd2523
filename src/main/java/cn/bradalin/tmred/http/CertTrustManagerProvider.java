/*
 * Builds a trust manager factory over the key store from ServerApi.loadKeyStore and returns the
 * first X509TrustManager it offers. It throws IllegalStateException when there is none, and any
 * error in loading the store also propagates to the caller.
 */
package cn.bradalin.tmred.http;

import cn.bradalin.tmred.utils.ServerApi;

import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 信任 assets 里证书（ServerApi.loadKeyStore）的 TrustManager。
 */
public class CertTrustManagerProvider {

	public static X509TrustManager getTrustManager() throws Exception {
		KeyStore keyStore = ServerApi.loadKeyStore();
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new IllegalStateException("no X509TrustManager");
	}
}
