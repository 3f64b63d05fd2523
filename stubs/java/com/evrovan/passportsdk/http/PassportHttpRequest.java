// Stand-in for com.evrovan.passportsdk.http.PassportHttpRequest, the passport SDK's HTTP request
// (the maker's package, not served). A small working replacement: sends the parameters as a form
// (method 11: POST) or a query (method 10: GET) on a background thread and answers the listener on
// the main thread. A JSON reply {"status":0,"data":{...}} answers onSuccess(data); a non-zero
// "status" answers onFail(status, "statusText"); a reply without "status" answers onSuccess(reply).
package com.evrovan.passportsdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PassportHttpRequest {

    public static final int METHOD_GET = 10;
    public static final int METHOD_POST = 11;

    private static final String TAG = "PassportHttpRequest";
    private static final int TIMEOUT_MS = 10000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected final Context context;
    protected final String url;
    protected final int method;
    protected final int responseType;
    protected final IResponseUIListener listener;
    public Map<String, String> params = new LinkedHashMap<String, String>();

    public PassportHttpRequest(Context context, String url, int method, int responseType, IResponseUIListener listener) {
        this.context = context;
        this.url = url;
        this.method = method;
        this.responseType = responseType;
        this.listener = listener;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParams(Map<String, String> more) {
        params.putAll(more);
    }

    public void setParams(Map<String, String> all) {
        params = new LinkedHashMap<String, String>(all);
    }

    public void execute() {
        final Map<String, String> sent = new LinkedHashMap<String, String>(params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                send(sent);
            }
        });
    }

    static String encode(Map<String, String> values) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    private void send(Map<String, String> sent) {
        HttpURLConnection connection = null;
        try {
            String form = encode(sent);
            String target = url;
            if (method == METHOD_GET && form.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + form;
            }
            Logger.d(TAG, "[execute] url=" + target);
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (method == METHOD_POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(code, "http status " + code);
                return;
            }
            String body = new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
            answer(body);
        } catch (IOException e) {
            fail(PassportConstant.ERR_CODE_HTTP_REQUEST_THROWABLE, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void answer(String body) {
        JSONObject reply;
        try {
            reply = new JSONObject(body);
        } catch (JSONException e) {
            fail(PassportConstant.ERR_CODE_RESULT_JSONEXCEPTION, "reply is not JSON");
            return;
        }
        if (reply.has("status") && reply.optInt("status", -1) != 0) {
            fail(reply.optInt("status", PassportConstant.ERR_CODE_UNKNOWN_ERR), reply.optString("statusText", ""));
            return;
        }
        JSONObject data = reply.has("status") ? reply.optJSONObject("data") : reply;
        succeed(data == null ? new JSONObject() : data);
    }

    private void succeed(final JSONObject result) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    private void fail(final int code, final String message) {
        Logger.i(TAG, "[execute] failed url=" + url + " code=" + code + " message=" + message);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(code, message);
            }
        });
    }
}
