// Stand-in for the app's HR back-end, which cannot be had: a local HTTP server that routes on the "url" header.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private static StubServer running;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Endpoint> paths = new HashMap<>();
    private final Store store = new Store();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        AuthApi.register(this);
        CheckClockApi.register(this);
        BusinessTripApi.register(this);
        LeaveApi.register(this);
        EventApi.register(this);
        FtkkApi.register(this);
        MyLocationApi.register(this);
        PermitApi.register(this);
        PhotoApi.register(this);
        PointsApi.register(this);
        PayoutsApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server (port 0 = any free port), or returns the one already running. */
    public static synchronized StubServer start(int port) {
        if (running == null) {
            try {
                running = new StubServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static void main(String[] a) {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8089).baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        synchronized (StubServer.class) {
            if (running == this) running = null;
        }
    }

    /** POST requests whose "url" header equals urlHeader, whatever the path. */
    public void route(String urlHeader, Endpoint e) {
        routes.put(urlHeader, e);
    }

    /** Requests without a "url" header whose path ends with pathSuffix (the longest suffix wins). */
    public void path(String pathSuffix, Endpoint e) {
        paths.put(pathSuffix, e);
    }

    @SuppressWarnings("unchecked")
    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        req.url = req.headers.get("url");
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply r;
        synchronized (store) {
            try {
                Object b = Json.parse(text);
                if (!(b instanceof Map)) throw new IllegalArgumentException("Body is not a JSON object");
                req.body = (Map<String, Object>) b;
                r = dispatch(req);
            } catch (Exception e) {
                r = Reply.of(req.url == null ? 400 : 200, Api.fail(e.getMessage() == null ? e.toString() : e.getMessage()));
            }
        }
        if (req.url != null) r.status = 200;
        byte[] out = r.bytes != null ? r.bytes : r.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.bytes != null ? r.contentType : r.contentType + "; charset=utf-8");
        ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(Req req) throws Exception {
        if (req.url != null) {
            Endpoint e = routes.get(req.url);
            return e == null ? Reply.json(Api.fail("Unknown endpoint " + req.url)) : e.handle(req, store);
        }
        if (req.method.equals("GET") && req.path.startsWith("/files/")) {
            byte[] b = store.files.get(req.path.substring("/files/".length()));
            return b == null ? Reply.of(404, Api.fail("No file " + req.path)) : Reply.bytes(b, "image/jpeg");
        }
        String best = null;
        for (String k : paths.keySet()) if (req.path.endsWith(k) && (best == null || k.length() > best.length())) best = k;
        return best == null ? Reply.of(404, Api.fail("Unknown path " + req.path)) : paths.get(best).handle(req, store);
    }
}
