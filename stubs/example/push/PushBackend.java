/*
 * Stand-in for the push SDK's backend (https://push.example/push/...), which can't be had here: a small HTTP
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that does the backend's work in memory. The SDK is
 * pointed at it with the manifest meta-data KKK_PUSH_HOST. Start it with main(port) or start(port).
 */
package example.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class PushBackend {
    private static final String[] DEVICE_FIELDS = {"app_id", "app_key", "package_name", "push_channel", "channel_device_id"};

    private final HttpServer server;
    /** app_id/package_name/channel_device_id -> device_id */
    private final Map<String, String> devices = new HashMap<>();
    /** device_id -> bound tags */
    private final Map<String, Set<Integer>> tags = new HashMap<>();
    /** each report as "task_id:report_type", in arrival order */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    /**
     * State is kept only in these maps for this process; the server binds the loopback address and
     * starts at once, so start(port) throws an IOException when the port is taken.
     */
    private PushBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/push/", this::handle);
        server.start();
    }

    public static PushBackend start(int port) throws IOException {
        return new PushBackend(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        JSONObject answer;
        try {
            answer = answer(path, new JSONObject(body));
        } catch (JSONException e) {
            answer = result(1000, "bad request: " + e.getMessage(), null);
        }
        System.out.println("[push backend] " + path + " " + body + " -> " + answer);
        byte[] out = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Every answer goes out as HTTP 200, errors included, so a caller must read the code
        // field, where 0 means success.
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        String missing = missingField(request, DEVICE_FIELDS);
        if (missing != null) {
            return result(1001, "missing field " + missing, null);
        }
        switch (path) {
            case "/push/register": {
                // The same app_id, package_name and channel_device_id always get back the same
                // device_id, and registering again keeps the tags already bound.
                String key = request.getString("app_id") + "/" + request.getString("package_name") + "/"
                        + request.getString("channel_device_id");
                String deviceId = devices.get(key);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    devices.put(key, deviceId);
                    tags.put(deviceId, new TreeSet<Integer>());
                }
                return result(0, "ok", new JSONObject().put("device_id", deviceId));
            }
            case "/push/report": {
                missing = missingField(request, "task_id", "report_type");
                if (missing != null) {
                    return result(1001, "missing field " + missing, null);
                }
                reports.add(request.getString("task_id") + ":" + request.getInt("report_type"));
                return result(0, "ok", new JSONObject());
            }
            case "/push/tag/bind":
            case "/push/tag/unbind": {
                missing = missingField(request, "device_id", "tags");
                if (missing != null) {
                    return result(1001, "missing field " + missing, null);
                }
                Set<Integer> bound = tags.get(request.getString("device_id"));
                if (bound == null) {
                    return result(1002, "unknown device_id " + request.getString("device_id"), null);
                }
                JSONArray ids = request.getJSONArray("tags");
                for (int i = 0; i < ids.length(); i++) {
                    if (path.endsWith("/bind")) {
                        bound.add(ids.getInt(i));
                    } else {
                        bound.remove(ids.getInt(i));
                    }
                }
                return result(0, "ok", new JSONObject().put("tags", new JSONArray(bound)));
            }
            default:
                return result(404, "no such interface " + path, null);
        }
    }

    private static String missingField(JSONObject request, String... fields) {
        for (String field : fields) {
            if (!request.has(field)) {
                return field;
            }
        }
        return null;
    }

    private static JSONObject result(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("[push backend] listening on http://127.0.0.1:" + port);
    }
}
