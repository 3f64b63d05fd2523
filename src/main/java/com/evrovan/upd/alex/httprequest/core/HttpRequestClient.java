/*
 * Builds and runs a single HTTP request on Apache HttpClient. The constructor fixes mode, method
 * code and URL, then creates a client with a thread-safe connection manager, a RetryHandler and
 * default headers. Callers may then add headers, parameters, a retry count and a listener before
 * calling execute. execute turns the method code into a GET, POST or download GET, attaches
 * headers and any body, and hands it with the shared client, context and ResponseHandler either to
 * an AsyncRequestTask on a shared three-thread pool or to a SyncRequestTask.
 */
package com.evrovan.upd.alex.httprequest.core;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

import com.evrovan.passportsdk.http.RequestListener;
import com.evrovan.upd.alex.httprequest.model.RequestHeaders;
import com.evrovan.upd.alex.httprequest.model.RequestParams;
import com.evrovan.upd.alex.httprequest.task.AsyncRequestTask;
import com.evrovan.upd.alex.httprequest.task.RetryHandler;
import com.evrovan.upd.alex.httprequest.task.SyncRequestTask;

public class HttpRequestClient {
    private int requestMethod;
    private int mode;
    private String url;
    private SyncRequestTask syncTask;
    private AsyncRequestTask asyncTask;
    private RequestHeaders headers;
    private RequestParams urlParams;
    private RequestParams formParams;
    private ResponseHandler responseHandler;
    private RequestListener listener;
    /**
     * Milliseconds; read only by initHttpClient during construction, as are the two fields below,
     * so they fix the client's limits for its whole life.
     */
    private int timeout = 10000;
    private int maxConnectionsPerRoute = 5;
    private int socketBufferSize = 8192;

    private AbstractHttpClient httpClient;
    private HttpContext httpContext;
    private RetryHandler retryHandler;

    private static final ThreadFactory threadFactory = new RequestThreadFactory();
    /**
     * Static, so the async requests of every client share these three threads.
     */
    private static final Executor executor = Executors.newFixedThreadPool(3,
            threadFactory);
    /**
     * Charset for form bodies built in buildEntity.
     */
    private static String charset = "UTF-8";

    public HttpRequestClient(int mode, int method, String url,
            ResponseHandler responseHandler) {

        this.requestMethod = method;
        this.mode = mode;
        this.url = url;
        if (!this.url.startsWith("http")) {
            this.url = "http://" + this.url;
        }

        // A null handler falls back to DefaultResponseHandler, so responseHandler is never null
        // after construction.
        if (responseHandler == null) {
            this.responseHandler = new DefaultResponseHandler();
        } else {
            this.responseHandler = responseHandler;
        }

        // Also creates the header and parameter holders that setHeaders, setParams and execute
        // use.
        initHttpClient();

    }

    private void addHeaders(HttpRequestBase request) {
        Iterator iter = headers.getHeaderMap().keySet().iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            String value = headers.getHeaderMap().get(name);
            // Headers with a null or empty value are skipped rather than sent.
            if (value != null) {
                if (!value.equals("")) {
                    request.addHeader(name, value);
                }
            }
        }
    }

    private void initHttpClient() {
        headers = new RequestHeaders();
        formParams = new RequestParams();
        urlParams = new RequestParams();

        // 连接超时时间,单位毫秒
        HttpParams params = new BasicHttpParams();
        // The same timeout bounds waiting for a pooled connection, connecting and reading the
        // socket.
        ConnManagerParams.setTimeout(params, timeout);
        // 比较大的并发请求数 默认为10
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(
                maxConnectionsPerRoute));
        // The per-route cap of 5 is half this total of 10, so a single host can use at most half
        // the pool.
        ConnManagerParams.setMaxTotalConnections(params, 10);

        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setConnectionTimeout(params, timeout);

        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, socketBufferSize);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // Register standard protocols.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        // If registering HTTPS fails, the error is only printed and the client goes on with plain
        // HTTP alone.
        try {
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));
        } catch (Exception e) {

            e.printStackTrace();
        }

        // A thread-safe manager, since async requests run on the executor's threads.
        final ClientConnectionManager manager = new ThreadSafeClientConnManager(
                params, schemeRegistry);
        retryHandler = new RetryHandler();
        httpClient = new DefaultHttpClient(manager, params);
        httpClient.setHttpRequestRetryHandler(retryHandler);
        // Every task this client creates is given this same context.
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        initDefaultHeaders();

    }

    /**
     * Added during construction, before any headers from the caller.
     */
    private void initDefaultHeaders() {
        // 接受字符集
        headers.put("accept-charset", "utf-8");
        headers.put("user-agent", "com.evrovan.upd.sdk");
    }

    /**
     * Relies on initHttpClient having built retryHandler; returns this so calls can be chained.
     */
    public HttpRequestClient setRetryCount(int count) {

        retryHandler.setMaxRetries(count);
        return this;
    }

    public HttpRequestClient setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A prepared entity in params takes priority; otherwise every key/value pair becomes a
     * URL-encoded form body in charset, e.g. a pair name = "x y" is sent as name=x+y. Returns null
     * if the charset is unsupported.
     */
    public HttpEntity buildEntity(RequestParams params) {
        HttpEntity entity;
        if (params.hasEntity()) {
            entity = params.getEntity();
        } else {
            List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();

            for (String key : params.getParamMap().keySet()) {
                String value = params.getParamMap().get(key);
                data.add(new BasicNameValuePair(key, value));
            }
            try {
                entity = new UrlEncodedFormEntity(data, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                entity = null;
            }
        }
        return entity;
    }

    public void execute() {

        // requestMethod: 10 GET, 11 POST, 12 下载; mode 为 0 时异步执行
        switch (requestMethod) {

            // GET sends formParams in the query string; the url field keeps the appended result,
            // so a later execute starts from it.
            case 10:
                url = formParams.appendToUrl(url);

                if (listener != null) {
                    // The listener sees the final URL before the request is built.
                    listener.onRequest(url);
                }

                HttpGet get = new HttpGet(url + "");
                addHeaders(get);
                // Mode 0 runs the request through AsyncRequestTask on the shared executor; any
                // other mode uses SyncRequestTask.
                if (mode == 0) {

                    asyncTask = new AsyncRequestTask(httpClient, httpContext,
                            responseHandler, get, requestMethod);
                    asyncTask.setListener(listener).execute(executor, get);
                } else {

                    syncTask = new SyncRequestTask(httpClient, httpContext,
                            responseHandler, get, requestMethod);
                    syncTask.execute();
                }

                break;
            case 11:

                // POST puts urlParams in the query string and formParams in the body.
                url = urlParams.appendToUrl(url);

                if (listener != null) {
                    listener.onRequest(url);
                }

                HttpPost post = new HttpPost(url + "");
                addHeaders(post);
                HttpEntity postEntity = buildEntity(formParams);
                buildEntity(formParams);
                post.setEntity(postEntity);
                if (mode == 0) {

                    asyncTask = new AsyncRequestTask(httpClient, httpContext,
                            responseHandler, post, requestMethod);
                    asyncTask.setListener(listener).execute(executor, post);
                } else {

                    syncTask = new SyncRequestTask(httpClient, httpContext,
                            responseHandler, post, requestMethod);
                    syncTask.execute();
                }

                break;
            case 12: {
                // Download builds its URL like GET, but the listener's onRequest is not called and
                // the async task is given no listener.
                url = formParams.appendToUrl(url);
                HttpGet downGet = new HttpGet(url + "");
                addHeaders(downGet);
                if (mode == 0) {

                    asyncTask = new AsyncRequestTask(httpClient, httpContext,
                            responseHandler, downGet, requestMethod);
                    asyncTask.execute(executor, downGet);
                } else {

                    syncTask = new SyncRequestTask(httpClient, httpContext,
                            responseHandler, downGet, requestMethod);
                    syncTask.execute();
                }

            }

        }

    }

    public void setHeaders(HashMap<String, String> headers) {

        // Merged into the header holder; they only reach requests built by a later execute.
        this.headers.putAll(headers);
    }

    public void setParams(HashMap<String, String> params) {

        // Goes into formParams, which GET and download send in the URL and POST sends as the body.
        formParams.putAll(params);
    }
}
