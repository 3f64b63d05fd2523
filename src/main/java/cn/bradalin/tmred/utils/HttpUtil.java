/*
 * Holds one shared AsyncHttpClient for GET and POST calls. Its static block sets a 600000 ms
 * (ten-minute) timeout and registers an https scheme before any request is sent.
 */
package cn.bradalin.tmred.utils;

import android.util.Log;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppHttpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpUtil {
   private static AsyncHttpClient client = new AsyncHttpClient();

   static {
      client.setTimeout(10 * 60 * 1000);
      HttpClient httpClient = client.getHttpClient();
      try {
         // The socket factory is built on the key store from ServerApi.loadKeyStore, and the https
         // scheme is registered on the port held in ApiUrls.sdkVersion.
         KeyStore keyStore = ServerApi.loadKeyStore();
         SSLSocketFactory socketFactory = new AppHttpClient.TrustingSslSocketFactory(keyStore);
         socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
         httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", socketFactory, ApiUrls.sdkVersion));
      } catch (Exception e) {
         Log.e("TeemoAudioFragment", e.getMessage(), e);
      }
   }

   public static void httpGet(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
      client.get(url, params, responseHandler);
   }

   public static void httpPost(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
      client.post(url, params, responseHandler);
   }


}
