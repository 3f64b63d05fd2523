/*
 * Builds one server object whose constructor registers every handler file's routes and push types.
 * start then opens an HTTPS and a plain HTTP listener on port 0 of the loopback address, both
 * routed through dispatch on a shared cached thread pool, and after them the TLS push listener
 * with the same key. dispatch records each path. It answers 404 when no handler is registered,
 * answers 500 with the exception text when a handler throws before answering, and always closes
 * the exchange. The inFlight counter and TcpPush's own counter let busy tell when no work is
 * running, and stop closes all three listeners and the pool.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the watch cloud service the app talks to (not the service itself: plain JDK code
 * that keeps in memory what the app sends and answers from it in the shapes the app parses).
 * It listens on 127.0.0.1 only, on free ports: HTTPS (self-signed key stubs/server/stubserver/
 * server.p12; the app trusts it through src/main/assets/ip.cer and cacerts1029), plain HTTP (the
 * app's voiceHost calls), and the TLS push connection (TcpPush). Tests start it through
 * cn.bradalin.tmred.testing, which also stores the app's setting pointing at these ports.
 *
 * How calls are added: each area of the app has one file here, XxxHandlers.java, with
 *     static void register(StubServer server) {
 *         server.handle("/alarm/info.do", exchange -> { ... exchange.ok(data); });
 *         server.onTcp(12, (connection, packet) -> { ... });
 *     }
 * and is listed once in registerHandlers below. A handler reads exchange.params (and requireUser()
 * for the token's account), keeps what it learns in server.store (its own data in
 * store.table("name")), answers with exchange.ok(data) / ok() / fail(code, message), and may push
 * to the app with server.push(userId, type, body). Paths are ApiUrls' paths without the host.
 */
public final class StubServer {

    /** The handler of one HTTP path. */
    public interface Handler {
        void serve(Exchange exchange) throws Exception;
    }

    /** The handler of a path only a signed-in account calls: it gets the token's account. */
    public interface UserHandler {
        void serve(Exchange exchange, JsonObject user) throws Exception;
    }

    public static final String HOST = "127.0.0.1";

    public final Store store = new Store();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger inFlight = new AtomicInteger();
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private HttpsServer https;
    private HttpServer http;
    final TcpPush tcp;

    private StubServer() {
        tcp = new TcpPush(this);
        registerHandlers();
    }

    private void registerHandlers() {
        StartHandlers.register(this);
        SigninHandlers.register(this);
        HomeHandlers.register(this);
        ChatHandlers.register(this);
        SettingsHandlers.register(this);
        WatchSetHandlers.register(this);
        ContactsHandlers.register(this);
        HealthHandlers.register(this);
        SocialHandlers.register(this);
        MediaHandlers.register(this);
    }

    /** Starts a new stand-in with an empty store on free loopback ports. */
    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        SSLContext ssl = server.sslContext();
        InetAddress loopback = InetAddress.getByName(HOST);
        server.https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        for (HttpServer one : new HttpServer[]{server.https, server.http}) {
            one.createContext("/", server::dispatch);
            one.setExecutor(server.workers);
            one.start();
        }
        server.tcp.start(ssl, loopback);
        return server;
    }

    public void handle(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A path that refuses a call without a valid token (see Exchange.requireUser). */
    public void handleUser(String path, UserHandler handler) {
        handle(path, exchange -> {
            JsonObject user = exchange.requireUser();
            if (user != null) {
                handler.serve(exchange, user);
            }
        });
    }

    public void onTcp(int type, TcpPush.Handler handler) {
        tcp.handlers.put(type, handler);
    }

    /** Sends a packet to every push connection signed in as userId; returns how many got it. */
    public int push(String userId, int type, JsonObject body) {
        return tcp.push(userId, type, body);
    }

    /** The same with a body built by the caller (see TcpPush.Connection.send(int, byte[])). */
    public int push(String userId, int type, byte[] body) {
        return tcp.push(userId, type, body);
    }

    /** The app's push connections now open, signed in (userId() set) or not. */
    public List<TcpPush.Connection> connections() {
        return tcp.connections();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.port();
    }

    /** Paths called so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** True while a call or a push connection's packet is being served. */
    public boolean busy() {
        return inFlight.get() > 0 || tcp.busy();
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
        tcp.stop();
        workers.shutdownNow();
    }

    private void dispatch(HttpExchange http) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = http.getRequestURI().getPath();
            requests.add(path);
            Handler handler = routes.get(path);
            if (handler == null) {
                System.out.println("stub server: no handler for " + path);
                byte[] body = ("no handler for " + path).getBytes(StandardCharsets.UTF_8);
                http.sendResponseHeaders(404, body.length);
                http.getResponseBody().write(body);
                return;
            }
            Exchange exchange = new Exchange(this, http);
            try {
                handler.serve(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                if (!exchange.answered()) {
                    exchange.raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            http.close();
            inFlight.decrementAndGet();
        }
    }

    private SSLContext sslContext() throws Exception {
        char[] password = "stubserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile().toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        return ssl;
    }

    private static Path keyFile() {
        Path here = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path dir = here; dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs/server/stubserver/server.p12");
            if (Files.exists(file)) {
                return file;
            }
        }
        throw new IllegalStateException("stubs/server/stubserver/server.p12 not found from " + here);
    }
}
