/*
 * Sends GET and POST requests through one shared android-async-http client and routes each raw
 * response to an AsyncHttpHandler. Every public get, post, request and send variant ends in the
 * private send. That method fills in empty params, lets the handler serve cached content first,
 * wraps the handler in a Bridge and, for a RequestResultHandler, records the request handle. The
 * shared client is built on first use, and its https scheme uses a socket factory that trusts the
 * key store from ServerApi.loadKeyStore. Subclasses change failure logging by overriding
 * getErrorMessage.
 */
package cn.bradalin.tmred.http;

import android.content.Context;

import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ServerApi;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 网络请求客户端：GET 把参数放在地址后，POST 以表单发送；请求由 android-async-http 在线程池里执行，
 * 响应交给 AsyncHttpHandler。HTTPS 只信任 assets 里证书（ServerApi.loadKeyStore）所签的服务器。
 */
public class AppHttpClient {

	private static final String TAG = AppHttpClient.class.getSimpleName();

	/**
	 * Built once by getClient and shared by every AppHttpClient instance, so all requests go
	 * through the same client and its settings.
	 */
	private static AsyncHttpClient client;

	/**
	 * 当前登录用户的 id
	 */
	public static String getCurrentUserId() {
		return PreferenceStore.getInstance().getUserId();
	}

	/**
	 * Synchronized so that two first calls from different threads cannot both build a client.
	 */
	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// Kept as the fallback. If loading the key store or building the trusting factory
			// throws, the error is only logged and https is still registered with this default
			// factory.
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			try {
				sslSocketFactory = new TrustingSslSocketFactory(ServerApi.loadKeyStore());
				// The browser-compatible verifier lets a wildcard certificate match deeper
				// subdomains, so *.a.com also matches x.y.a.com.
				sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			} catch (Exception e) {
				LogUtils.e(TAG, "ssl setup failed", e);
			}
			registry.register(new Scheme("https", sslSocketFactory, 443));
			client = new AsyncHttpClient(registry);
		}
		return client;
	}

	/**
	 * Shorthand that passes a null Context down to send.
	 */
	public void get(String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		get(null, url, params, responseHandler);
	}

	public void get(Context context, String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		send(false, context, url, params, responseHandler);
	}

	public void post(String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		post(null, url, params, responseHandler);
	}

	public void post(Context context, String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		send(true, context, url, params, responseHandler);
	}

	/**
	 * 不带 Context 的请求都是 GET，带 Context 的都是 POST。
	 */
	public void request(String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		get(url, params, responseHandler);
	}

	public void request(Context context, String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		post(context, url, params, responseHandler);
	}

	public void sendRequest(String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		get(url, params, responseHandler);
	}

	public void sendRequest(Context context, String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		post(context, url, params, responseHandler);
	}

	public void send(String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		get(url, params, responseHandler);
	}

	public void send(Context context, String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		post(context, url, params, responseHandler);
	}

	public void sendSyncRequest(Context context, String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		post(context, url, params, responseHandler);
	}

	public void requestWithContext(Context context, String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		post(context, url, params, responseHandler);
	}

	public void getWithContext(Context context, String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		get(context, url, params, responseHandler);
	}

	/**
	 * 请求失败时记下的说明；返回 null 不记。
	 */
	public String getErrorMessage(Throwable error, String content) {
		return error == null ? null : error.toString();
	}

	/**
	 * Order matters: setUrl and onCache run before the request is queued, so a caching handler can
	 * hand out its cached content before any network result arrives. The handle is stored only
	 * after get or post returns it.
	 */
	private void send(boolean post, Context context, String url, AppRequestParams params, AsyncHttpHandler responseHandler) {
		// A null params becomes an empty set, so the request goes out with no parameters instead
		// of handing null to the client.
		if (params == null) {
			params = new AppRequestParams();
		}
		responseHandler.setUrl(url);
		responseHandler.onCache();
		// The url travels with the Bridge only so that it can be logged on failure.
		Bridge bridge = new Bridge(url, responseHandler);
		RequestHandle handle;
		if (post) {
			handle = getClient().post(context, url, params, bridge);
		} else {
			handle = getClient().get(context, url, params, bridge);
		}
		// Only a RequestResultHandler keeps the task, and it clears the task again in its
		// onFinish.
		if (responseHandler instanceof RequestResultHandler) {
			((RequestResultHandler) responseHandler).setCallerTask(new HttpTask(url, handle));
		}
	}

	/**
	 * 把 android-async-http 的回调转给 AsyncHttpHandler：响应在工作线程里直接交给它读取，
	 * 连接失败等异常由它转到自己的线程。
	 */
	private final class Bridge extends AsyncHttpResponseHandler {
		private final String url;
		private final AsyncHttpHandler target;

		Bridge(String url, AsyncHttpHandler target) {
			super(true);
			this.url = url;
			this.target = target;
		}

		@Override
		public void sendResponseMessage(HttpResponse response) throws IOException {
			if (!Thread.currentThread().isInterrupted()) {
				target.sendResponseMessage(response);
			}
		}

		@Override
		public void onFinish() {
			// Posted through the target's Handler, so onFinish runs on the target's thread and is
			// queued behind any result the target posted earlier.
			target.sendFinishMessage();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// 响应已由 sendResponseMessage 交出
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// The body, if there is one, is decoded as UTF-8 for the log and for the target; an
			// encoding failure leaves the content null.
			String content = null;
			if (responseBody != null) {
				try {
					content = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					content = null;
				}
			}
			// Bridge is an inner class, so this calls the enclosing client's getErrorMessage,
			// which a subclass such as HttpErrorHandler can override. A null message skips the
			// log, but the failure still reaches the target.
			String message = getErrorMessage(error, content);
			if (message != null) {
				LogUtils.d(TAG, url + " failed: " + message);
			}
			target.sendFailureMessage(error, content);
		}
	}

	/**
	 * 只信任给定证书库里证书的 SSL 套接字工厂；证书库为空时用系统的信任设置。
	 */
	public static class TrustingSslSocketFactory extends SSLSocketFactory {
		private final SSLContext sslContext = SSLContext.getInstance("TLS");

		public TrustingSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
				KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			// Trust managers are built from the given store and installed in this factory's own
			// TLS context, which both createSocket overrides use instead of the parent's context.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(truststore);
			sslContext.init(null, factory.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
