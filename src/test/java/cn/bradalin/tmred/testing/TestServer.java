/*
 * Keeps one StubServer at a time in a static field. start stops the old server, starts a new one,
 * and rewrites the app's stored addresses and the passport SDK's base address to point at it.
 * current hands that server to AppRunner, TestFamily and StandInApplication.
 */
package cn.bradalin.tmred.testing;

import android.content.Context;

import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.utils.DataStore;

import com.evrovan.passportsdk.PassportInternalConstant;

import stubserver.StubServer;

/**
 * Starts the server stand-in (stubs/server) on free loopback ports and points the app at it: the
 * stored setting the app reads its addresses from (the ConfigInfoBean in DataStore) and the
 * passport SDK's base address (its plain-HTTP calls).
 */
public final class TestServer {
    /**
     * Null until the first start; replaced on each start.
     */
    private static StubServer current;

    private TestServer() {
    }

    /** The stand-in the running test's app talks to. */
    public static StubServer current() {
        return current;
    }

    /** Stops the last stand-in, starts a new one with an empty store and stores the setting. */
    public static synchronized StubServer start(Context context) {
        // The previous server is stopped before the new one starts, so only one runs at a time.
        if (current != null) {
            current.stop();
        }
        try {
            current = StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
        DataStore.saveConfig(context, setting(current));
        // The passport base is plain HTTP on the server's HTTP port with a trailing slash; it is
        // set before refConfigUrl is called with the context.
        PassportInternalConstant.HTTPS_ONLINE_IP = "http://" + StubServer.HOST + ":" + current.httpPort() + "/";
        PassportInternalConstant.refConfigUrl(context);
        return current;
    }

    /** The app's setting with every address at the stand-in. */
    public static ConfigInfoBean setting(StubServer server) {
        // Main and failover HTTPS share the server's HTTPS port, plain HTTP and web share its HTTP
        // port, and TCP has its own; every host is StubServer.HOST.
        String https = String.valueOf(server.httpsPort());
        String http = String.valueOf(server.httpPort());
        ConfigInfoBean setting = new ConfigInfoBean();
        setting.setHttps_ip(StubServer.HOST);
        setting.setHttps_port(https);
        setting.setFailover_https_ip(StubServer.HOST);
        setting.setFailover_https_port(https);
        setting.setHttp_ip(StubServer.HOST);
        setting.setHttp_port(http);
        setting.setWeb_ip(StubServer.HOST);
        setting.setWeb_port(http);
        setting.setTcp_ip(StubServer.HOST);
        setting.setTcp_port(String.valueOf(server.tcpPort()));
        return setting;
    }
}
