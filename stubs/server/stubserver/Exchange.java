package stubserver;

import com.evrovan.upd.x1.utils.NativeUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the server stand-in: the parameters the app sent (query string, url-encoded form or
 * multipart form, merged) and the reply in the service's envelope: {"code":200,"data":...} or
 * {"code":N,"message":"..."}, sent encoded as the service sends it: {"r": NativeUtils.a(json, 2)},
 * which the app's JsonResponseHandler decodes.
 */
public final class Exchange {
    public final StubServer server;
    public final Store store;
    public final String path;
    /** Text fields, by name. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files of a multipart form, by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private final HttpExchange http;
    private boolean answered;

    Exchange(StubServer server, HttpExchange http) throws IOException {
        this.server = server;
        this.store = server.store;
        this.http = http;
        this.path = http.getRequestURI().getPath();
        readForm(http.getRequestURI().getRawQuery());
        byte[] body = readAll(http.getRequestBody());
        String type = http.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            readForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** A field the app sent encoded with Utils.encodeText (NativeUtils.a(text, 1)), decoded. */
    public String decoded(String name) {
        String value = params.get(name);
        return value == null ? null : NativeUtils.b(value, 1);
    }

    /** The account whose token the call carries, or null after answering the call as refused. */
    public JsonObject requireUser() throws IOException {
        JsonObject user = store.userOfToken(param("token"));
        if (user == null) {
            fail(401, "token invalid");
        }
        return user;
    }

    /**
     * The member the call names in the field when it is in the user's family, or null after
     * answering the call as refused ("No such [what] in your family").
     */
    public JsonObject familyMember(JsonObject user, String field, String what) throws IOException {
        JsonObject member = store.users.get(String.valueOf(param(field)));
        JsonObject family = store.familyOf(user);
        if (member == null || family == null || !family.equals(store.familyOf(member))) {
            fail(404, "No such " + what + " in your family");
            return null;
        }
        return member;
    }

    public void ok() throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply(reply);
    }

    public void ok(JsonElement data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("data", data);
        reply(reply);
    }

    public void fail(int code, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply(reply);
    }

    /** Sends a whole reply object, encoded as the service does. */
    public void reply(JsonObject reply) throws IOException {
        JsonObject wrapped = new JsonObject();
        wrapped.addProperty("r", NativeUtils.a(reply.toString(), 2));
        raw(200, "application/json;charset=UTF-8", wrapped.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void raw(int status, String contentType, byte[] body) throws IOException {
        answered = true;
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(body);
        }
    }

    boolean answered() {
        return answered;
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
