// Stand-in for the app's backend server (base URL http://backend.example/, media also under
// http://recipes.example/media/), which is unreachable here. A small HTTP server from the JDK
// (com.sun.net.httpserver, with Moshi for the JSON) on 127.0.0.1 and a free port, serving stubs/backend/data.json and the
// placeholder images in stubs/backend/media/.
//
// The app keeps its host names: startAsProxy() starts the server and makes it the JVM's HTTP proxy
// (http.proxyHost/http.proxyPort), so OkHttp and HttpURLConnection (Glide) send their requests here
// with absolute targets ("GET http://backend.example/getAllCategories HTTP/1.1"). Routing looks only
// at the path and query, never at the host.
//
// Data location: the folder holding data.json and media/ is, in this order, the system property
// backend.stub.dir, or the first of <dir>/stubs/backend found walking up from the working directory
// (user.dir). So it works when the working directory is the repo root (as under Maven) or below it.
package stubs.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class BackendStub {
    public static final String DIR_PROPERTY = "backend.stub.dir";
    public static final String BASE_URL = "http://backend.example/";
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};

    private final Path dir;
    private final Map<String, Object> data;
    private final int pageSize;
    private volatile int versionCode;
    private final List<Map<String, String>> pushTokens = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private Map<String, String> savedProxy;

    /** Uses the data folder found by {@link #locateDir()}. */
    public BackendStub() {
        this(locateDir());
    }

    /** Uses the given folder, which holds data.json and media/. */
    @SuppressWarnings("unchecked")
    public BackendStub(Path dir) {
        this.dir = dir;
        try {
            data = (Map<String, Object>) JSON.fromJson(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pageSize = num(data.get("articlePageSize"));
        versionCode = num(((Map<String, Object>) data.get("aboutApp")).get("versionCode"));
    }

    /** Starts a server and makes it the JVM's HTTP proxy; {@link #stop()} undoes both. */
    public static BackendStub startAsProxy() {
        BackendStub stub = new BackendStub();
        stub.start();
        stub.useAsProxy();
        return stub;
    }

    /** Finds the data folder: property backend.stub.dir, else stubs/backend in user.dir or a parent. */
    public static Path locateDir() {
        String property = System.getProperty(DIR_PROPERTY);
        if (property != null) return Paths.get(property);
        for (Path p = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs").resolve("backend");
            if (Files.isRegularFile(candidate.resolve("data.json"))) return candidate;
        }
        throw new IllegalStateException("stubs/backend/data.json not found from " + System.getProperty("user.dir")
                + "; set -D" + DIR_PROPERTY + "=<folder>");
    }

    /** Starts listening on 127.0.0.1 and a free port; returns the port. */
    public synchronized int start() {
        return start(0);
    }

    private synchronized int start(int port) {
        if (server != null) return port();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public synchronized int port() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getAddress().getPort();
    }

    /** Sets http.proxyHost=127.0.0.1, http.proxyPort=port() and clears http.nonProxyHosts. */
    public synchronized void useAsProxy() {
        if (savedProxy == null) {
            savedProxy = new LinkedHashMap<>();
            for (String key : PROXY_PROPERTIES) savedProxy.put(key, System.getProperty(key));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    /** Stops the server and puts back the proxy properties that useAsProxy() changed. */
    public synchronized void stop() {
        if (savedProxy != null) {
            savedProxy.forEach((key, value) -> {
                if (value == null) System.clearProperty(key);
                else System.setProperty(key, value);
            });
            savedProxy = null;
        }
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The versionCode that aboutApp answers (9 from data.json until changed). */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /** Form fields of each POST updatePushToken received, oldest first (push_token, device_id, ...). */
    public List<Map<String, String>> receivedPushTokens() {
        return new ArrayList<>(pushTokens);
    }

    /** Every request received, oldest first, as "METHOD /path?query" (host left out). */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Forgets received tokens and requests and puts versionCode back to the data file's value. */
    @SuppressWarnings("unchecked")
    public void reset() {
        pushTokens.clear();
        requests.clear();
        versionCode = num(((Map<String, Object>) data.get("aboutApp")).get("versionCode"));
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String rawQuery = uri.getRawQuery();
            String method = ex.getRequestMethod();
            requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> query = form(rawQuery);
            String route = path.startsWith("/") ? path.substring(1) : path;
            try {
                if (method.equals("POST") && route.equals("updatePushToken")) {
                    byte[] body = readAll(ex.getRequestBody());
                    pushTokens.add(Collections.unmodifiableMap(form(new String(body, StandardCharsets.UTF_8))));
                    json(ex, 200, Collections.singletonMap("status", "ok"));
                } else if (!method.equals("GET")) {
                    notFound(ex);
                } else if (route.startsWith("media/")) {
                    media(ex, route.substring("media/".length()));
                } else {
                    get(ex, route.endsWith("/") ? route.substring(0, route.length() - 1) : route, query);
                }
            } catch (NumberFormatException e) {
                json(ex, 400, detail("Bad number: " + e.getMessage()));
            }
        } finally {
            ex.close();
        }
    }

    private void get(HttpExchange ex, String route, Map<String, String> query) throws IOException {
        switch (route) {
            case "getAllCategories":
                json(ex, 200, list("categories"));
                return;
            case "getAllRecipes": {
                Integer categoryId = intParam(query, "categoryId");
                Integer approveStatus = intParam(query, "approveStatus");
                json(ex, 200, filter(list("recipes"), r ->
                        (categoryId == null || num(r.get("categoryId")) == categoryId)
                        && (approveStatus == null || Objects.equals(r.get("isApproved"), approveStatus == 1))));
                return;
            }
            case "getMethods": {
                Integer recipeId = intParam(query, "recipeId");
                json(ex, 200, filter(list("methods"), m -> recipeId == null || num(m.get("recipeId")) == recipeId));
                return;
            }
            case "aboutApp":
                json(ex, 200, Collections.singletonMap("versionCode", versionCode));
                return;
            case "articles": {
                List<Map<String, Object>> all = list("articles");
                Integer pageParam = intParam(query, "page");
                int page = pageParam == null ? 1 : pageParam;
                int from = (page - 1) * pageSize;
                if (page < 1 || (from >= all.size() && page != 1)) {
                    json(ex, 404, detail("Invalid page."));
                    return;
                }
                int to = Math.min(from + pageSize, all.size());
                json(ex, 200, articlePage(all.size(),
                        to < all.size() ? BASE_URL + "articles/?page=" + (page + 1) : null,
                        page > 1 ? BASE_URL + "articles/?page=" + (page - 1) : null,
                        all.subList(from, to)));
                return;
            }
            case "articlesAll": {
                List<Map<String, Object>> all = list("articles");
                json(ex, 200, articlePage(all.size(), null, null, all));
                return;
            }
            case "getAllArticleById": {
                Integer id = intParam(query, "articleId");
                for (Map<String, Object> article : list("articles")) {
                    if (id != null && num(article.get("id")) == id) {
                        json(ex, 200, article);
                        return;
                    }
                }
                json(ex, 404, detail("Not found."));
                return;
            }
            default:
                notFound(ex);
        }
    }

    private void media(HttpExchange ex, String name) throws IOException {
        Path file = dir.resolve("media").resolve(name);
        if (!name.matches("[A-Za-z0-9_.-]+\\.png") || !Files.isRegularFile(file)) {
            notFound(ex);
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    private static Map<String, Object> articlePage(int count, String next, String previous, List<?> results) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", count);
        page.put("next", next);
        page.put("previous", previous);
        page.put("results", results);
        return page;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> items, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) if (keep.test(item)) out.add(item);
        return out;
    }

    private static Integer intParam(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? null : Integer.valueOf(value.trim());
    }

    private static int num(Object value) {
        return ((Number) value).intValue();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> out = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return out;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    private static Map<String, String> detail(String text) {
        return Collections.singletonMap("detail", text);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void notFound(HttpExchange ex) throws IOException {
        json(ex, 404, detail("Not found."));
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", JSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        readAll(ex.getRequestBody());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
