/*
 * Runs an accept thread on an SSL server socket and one daemon reader thread per connection; each
 * reader loops over frames until the socket fails and then drops out of connections. Every
 * received frame records the app's version and whether its body needed NativeUtils.d to become
 * JSON. send reuses both, so replies copy the framing of the last packet the connection got.
 * Sign-in sets the connection's userId, which push matches to reach every connection of one
 * account, removing any connection whose write fails. Frames shorter than two bytes are skipped,
 * and the busy counter covers only the time a frame is being handled.
 */
package stubserver;

import com.evrovan.upd.x1.utils.NativeUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

/**
 * The push connection of the server stand-in, framed as the app's tcp/ layer reads and writes it:
 * a 3-byte big-endian length, then that many bytes: version, type, body. The body is JSON, sent
 * through NativeUtils.c/d (mode 2) when the app's AppConfig.isDebug is on; each connection answers
 * in the form its app used. Built in: 64 sign-in (token checked against the store), 1 ping
 * (answered with 1), 3 acknowledgements (kept in acks). Other types go to the handler files.
 */
public final class TcpPush {

    /** Serves one packet type the app sends. */
    public interface Handler {
        void serve(Connection connection, Packet packet) throws Exception;
    }

    /** One packet as the app sent it; text is the body after decoding. */
    public static final class Packet {
        public final int version;
        public final int type;
        public final byte[] body;
        public final String text;

        Packet(int version, int type, byte[] body) {
            this.version = version;
            this.type = type;
            this.body = body;
            this.text = new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON; bodies built with a 2-byte length ahead of the JSON are read too. */
        public JsonObject json() {
            int start = text.indexOf('{');
            return start < 0 ? new JsonObject() : JsonParser.parseString(text.substring(start, text.lastIndexOf('}') + 1)).getAsJsonObject();
        }
    }

    /** One app's connection. */
    public final class Connection {
        private final Socket socket;
        private final OutputStream out;
        volatile String userId;
        volatile boolean encrypted;
        volatile int version;
        /** Ids the app acknowledged (type 3), in order. */
        public final List<String> acks = new CopyOnWriteArrayList<>();
        /** Pings (type 1) the app sent to keep the connection alive. */
        public final AtomicInteger pings = new AtomicInteger();

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public String userId() {
            return userId;
        }

        public void send(int type, JsonObject body) throws IOException {
            send(type, body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** Sends a body built by the caller (e.g. a 2-byte JSON length, the JSON, then file bytes). */
        public synchronized void send(int type, byte[] body) throws IOException {
            byte[] data = body;
            if (encrypted && data.length > 0) {
                data = NativeUtils.c(data, 2);
            }
            int length = data.length + 2;
            byte[] frame = new byte[length + 3];
            frame[0] = (byte) (length >> 16);
            frame[1] = (byte) (length >> 8);
            frame[2] = (byte) length;
            frame[3] = (byte) version;
            frame[4] = (byte) type;
            System.arraycopy(data, 0, frame, 5, data.length);
            out.write(frame);
            out.flush();
        }

        void serve() {
            try (Socket closing = socket) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[3];
                while (true) {
                    in.readFully(header);
                    int length = ((header[0] & 0xff) << 16) | ((header[1] & 0xff) << 8) | (header[2] & 0xff);
                    if (length < 2) {
                        continue;
                    }
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    busy.incrementAndGet();
                    try {
                        receive(payload);
                    } finally {
                        busy.decrementAndGet();
                    }
                }
            } catch (IOException end) {
                // the app closed the connection
            } finally {
                connections.remove(this);
            }
        }

        private void receive(byte[] payload) throws IOException {
            version = payload[0];
            byte[] body = new byte[payload.length - 2];
            System.arraycopy(payload, 2, body, 0, body.length);
            if (body.length > 0 && !looksLikeJson(body) && looksLikeJson(NativeUtils.d(body, 2))) {
                encrypted = true;
                body = NativeUtils.d(body, 2);
            } else if (body.length > 0 && looksLikeJson(body)) {
                encrypted = false;
            }
            Packet packet = new Packet(version, payload[1], body);
            switch (packet.type) {
                case 64:
                    signIn(packet.json());
                    break;
                case 1:
                    pings.incrementAndGet();
                    send(1, new byte[0]);
                    break;
                case 3:
                    JsonObject ack = packet.json();
                    if (ack.has("id")) {
                        acks.add(ack.get("id").getAsString());
                    }
                    break;
                default:
                    Handler handler = handlers.get(packet.type);
                    if (handler == null) {
                        System.out.println("stub server: no push handler for type " + packet.type);
                        return;
                    }
                    try {
                        handler.serve(this, packet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

        private void signIn(JsonObject login) throws IOException {
            JsonObject user = server.store.userOfToken(login.has("token") ? login.get("token").getAsString() : null);
            JsonObject reply = new JsonObject();
            if (user == null) {
                reply.addProperty("status", 0);
                reply.addProperty("error_code", 402);
                reply.addProperty("msg", "token invalid");
            } else {
                userId = user.get("user_id").getAsString();
                JsonObject family = server.store.familyOf(user);
                reply.addProperty("status", 1);
                reply.addProperty("profile_completed", user.get("profile_completed").getAsInt());
                reply.addProperty("timo_binded", server.store.watches(family).isEmpty() ? 0 : 1);
                if (family != null) {
                    reply.addProperty("family_id", family.get("id").getAsString());
                }
            }
            send(64, reply);
        }
    }

    final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final StubServer server;
    private final AtomicInteger busy = new AtomicInteger();
    private ServerSocket listener;

    TcpPush(StubServer server) {
        this.server = server;
    }

    void start(SSLContext ssl, InetAddress loopback) throws IOException {
        listener = ssl.getServerSocketFactory().createServerSocket(0, 50, loopback);
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Connection connection = new Connection(listener.accept());
                    connections.add(connection);
                    Thread reader = new Thread(connection::serve, "stub-push-connection");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException closed) {
                    // stopped, or one handshake failed
                }
            }
        }, "stub-push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    boolean busy() {
        return busy.get() > 0;
    }

    /** Connections currently open, signed in or not. */
    public List<Connection> connections() {
        return connections;
    }

    int push(String userId, int type, JsonObject body) {
        return push(userId, type, body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    int push(String userId, int type, byte[] body) {
        int sent = 0;
        for (Connection connection : connections) {
            if (userId.equals(connection.userId)) {
                try {
                    connection.send(type, body);
                    sent++;
                } catch (IOException gone) {
                    connections.remove(connection);
                }
            }
        }
        return sent;
    }

    void stop() {
        try {
            listener.close();
            for (Connection connection : connections) {
                connection.socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** JSON text, or a 2-byte length and JSON text (packets with extra bytes after the JSON). */
    private static boolean looksLikeJson(byte[] body) {
        if (body.length > 2 && body[2] == '{' && ((body[0] & 0xff) << 8 | (body[1] & 0xff)) <= body.length - 2) {
            return true;
        }
        for (byte one : body) {
            if (one == '{' || one == '[') {
                return true;
            }
            if (one != ' ' && one != '\n' && one != '\r' && one != '\t') {
                return false;
            }
        }
        return false;
    }
}
