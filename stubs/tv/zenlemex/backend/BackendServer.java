// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The backend on 127.0.0.1: HTTP endpoints answer {"code","message","data"} envelopes, and
 * "socket?token=" opens a WebSocket on which the server pushes {"cmd","errno","msg","data"} frames.
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson OUT = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final MockWebServer server = new MockWebServer();
    private final BackendState state = new BackendState();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, SocketHandler> socketHandlers = new ConcurrentHashMap<>();
    private final Map<String, Set<WebSocket>> sockets = new ConcurrentHashMap<>();
    private final CallEndpoints calls;
    private volatile int uploadBytesPerSecond;

    private BackendServer() {
        LoginEndpoints.register(this);
        calls = CallEndpoints.register(this);
        PayEndpoints.register(this);
        FamilyEndpoints.register(this);
        ImEndpoints.register(this);
        MineEndpoints.register(this);
        MainEndpoints.register(this);
        ChatEndpoints.register(this);
        VideoDateEndpoints.register(this);
        FriendsEndpoints.register(this);
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.setDispatcher(backend.new Router());
        backend.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() {
        for (Set<WebSocket> open : sockets.values()) {
            for (WebSocket socket : open) socket.close(1001, "server shutdown");
        }
        sockets.clear();
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // the port is released either way
        }
    }

    public BackendState state() {
        return state;
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void onSocket(String cmd, SocketHandler handler) {
        socketHandlers.put(cmd, handler);
    }

    /** Reads request bodies at most this fast (0: as fast as they come), as over a slow uplink. */
    public void throttleUploads(int bytesPerSecond) {
        uploadBytesPerSecond = bytesPerSecond;
    }

    /** The one-to-one calls, and their second user's actions. */
    public CallEndpoints calls() {
        return calls;
    }

    public void push(String uid, String cmd, Object data) {
        push(uid, cmd, "0", "", data);
    }

    public void push(String uid, String cmd, String errno, String msg, Object data) {
        Set<WebSocket> open = sockets.get(uid);
        if (open == null) return;
        String frame = frame(cmd, errno, msg, data);
        for (WebSocket socket : open) socket.send(frame);
    }

    private static String frame(String cmd, String errno, String msg, Object data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", cmd);
        frame.addProperty("errno", errno);
        frame.addProperty("msg", msg);
        frame.add("data", GSON.toJsonTree(data));
        return OUT.toJson(frame);
    }

    private static MockResponse envelope(int status, int code, String message, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", GSON.toJsonTree(data));
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(OUT.toJson(body));
    }

    private final class Router extends Dispatcher {
        @Override
        public MockResponse peek() {
            int rate = uploadBytesPerSecond;
            return rate > 0 ? super.peek().throttleBody(rate / 10, 100, TimeUnit.MILLISECONDS) : super.peek();
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            String path = url.encodedPath().substring(1);
            if (path.equals("socket") && "GET".equals(request.getMethod())) {
                String uid = state.uidOf(url.queryParameter("token"));
                if (uid == null) return envelope(200, -100, "请先登录", null);
                return new MockResponse().withWebSocketUpgrade(new Socket(uid));
            }
            byte[] file = state.files.get(baseUrl() + path);
            if (file != null && "GET".equals(request.getMethod())) return new MockResponse().setBody(new okio.Buffer().write(file));
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) return envelope(404, 404, "no such path: " + path, null);
            Map<String, String> form = new ConcurrentHashMap<>();
            Map<String, byte[]> files = new ConcurrentHashMap<>();
            readBody(request, form, files);
            Call call = new Call(path, form, files, state.uidOf(request.getHeader("X-Token")));
            try {
                return envelope(200, 0, "ok", endpoint.handle(call));
            } catch (ApiError e) {
                return envelope(200, e.code, e.getMessage(), e.data);
            } catch (Exception e) {
                return envelope(200, 500, String.valueOf(e.getMessage()), null);
            }
        }
    }

    private static void readBody(RecordedRequest request, Map<String, String> form, Map<String, byte[]> files) {
        String type = request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        } else if (type.startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (boundary.find()) readMultipart(body, boundary.group(1), form, files);
        }
    }

    /** Splits a multipart body on its boundary; parts with a filename are files, the rest fields. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos < 0) return;
        pos += delimiter.length - 2;
        while (pos + 2 <= body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
            int next = indexOf(body, delimiter, pos + 2);
            int headerEnd = indexOf(body, blank, pos);
            if (next < 0 || headerEnd < 0 || headerEnd > next) return;
            String headers = new String(body, pos + 2, headerEnd - pos - 2, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + blank.length, next);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name != null && filename != null) files.put(name, content);
            else if (name != null) form.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next + delimiter.length;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** One client's socket: registered under its uid while open, its frames go to the handlers. */
    private final class Socket extends WebSocketListener {
        private final String uid;

        Socket(String uid) {
            this.uid = uid;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            String cmd;
            JsonElement data;
            try {
                JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
                cmd = frame.get("cmd").getAsString();
                data = frame.get("data");
            } catch (RuntimeException malformed) {
                return;
            }
            SocketHandler handler = socketHandlers.get(cmd);
            if (handler == null) return;
            try {
                handler.handle(uid, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
            } catch (ApiError e) {
                webSocket.send(frame(cmd, String.valueOf(e.code), e.getMessage(), e.data));
            } catch (Exception e) {
                webSocket.send(frame(cmd, "500", String.valueOf(e.getMessage()), null));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            forget(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }

        private void forget(WebSocket webSocket) {
            Set<WebSocket> open = sockets.get(uid);
            if (open != null) open.remove(webSocket);
        }
    }
}
