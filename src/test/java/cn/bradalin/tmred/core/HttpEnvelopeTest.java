/*
 * Serves the privacy-status endpoint from a local JDK HttpServer and points the app's URL at it,
 * then calls TimoFriendApi.fetchPrivacyStatus and waits for one callback. Each test sets status
 * and body before fetching. The server handler reads them on its own thread and records the
 * request method and query. fetch drains the main looper until a callback fires, because the
 * responses are delivered there.
 */
package cn.bradalin.tmred.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.TimoSetPrivacyStatusBean;
import cn.bradalin.tmred.dataManager.TimoFriendApi;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.utils.NativeCodec;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/**
 * The HTTP layer's rules as the app's own request (TimoFriendApi.fetchPrivacyStatus) meets them: the
 * "r" field is decoded, the {code, message, data} envelope decides success or failure, and HTTP
 * errors and refused connections reach the same failure callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class HttpEnvelopeTest {

    private HttpServer server;
    /**
     * volatile because the test thread writes these and the server thread reads them.
     */
    private volatile int status;
    private volatile String body;
    private volatile String lastQuery;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/friendship/privacy/get.do", exchange -> {
            lastQuery = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Rewriting this static URL sends the app's request to the local server.
        ApiUrls.friendshipPrivacyGetUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/friendship/privacy/get.do";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void encodedSuccessDeliversTheDataOfTheEnvelope() throws Exception {
        status = 200;
        String envelope = "{\"code\":200,\"message\":\"ok\",\"data\":{\"open\":1,\"friend_shake\":1}}";
        // Only the encoded envelope goes under "r"; the app decodes it before reading code and
        // data.
        body = new JSONObject().put("r", NativeCodec.encodeText(envelope)).toString();
        Result result = fetch();
        assertNotNull(result.data);
        assertEquals(1, result.data.getOpen());
        assertEquals(1, result.data.getFriend_shake());
        // The user id travels as a query parameter of a GET request.
        assertTrue(lastQuery, lastQuery.startsWith("GET ") && lastQuery.contains("user_id=7"));
    }

    @Test
    public void failuresReachTheCallbackWithTheirCode() {
        status = 200;
        // Code 2136 inside a 200 response still reaches onFailure, with the envelope's message.
        body = "{\"code\":2136,\"message\":\"busy\"}";
        Result refused = fetch();
        assertEquals(2136, refused.code);
        assertEquals("busy", refused.message);

        status = 500;
        // An HTTP 500 reaches onFailure with code 500.
        body = "{\"code\":500}";
        assertEquals(500, fetch().code);

        // With the server stopped the connection is refused and onFailure gets code 0.
        server.stop(0);
        Result unreachable = fetch();
        assertEquals(0, unreachable.code);
    }

    private Result fetch() {
        Result result = new Result();
        TimoFriendApi.fetchPrivacyStatus("7", result);
        // Waits at most 15 seconds; each pass idles the main looper so posted callbacks run, then
        // sleeps 20 ms so the network thread can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!result.done && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Fails with "no answer" if neither callback ran before the deadline.
        assertTrue("no answer", result.done);
        return result;
    }

    private static final class Result implements TypedResponseHandler.HttpResultCallback<TimoSetPrivacyStatusBean> {
        /**
         * volatile because the loop in fetch polls it while the callbacks set it.
         */
        volatile boolean done;
        TimoSetPrivacyStatusBean data;
        /**
         * Starts at -2 so a test can tell whether onFailure ever set it.
         */
        int code = -2;
        String message;

        @Override
        public void onSuccess(TimoSetPrivacyStatusBean data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
            this.message = msg;
            done = true;
        }
    }
}
