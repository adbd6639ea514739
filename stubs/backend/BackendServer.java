// Stands in for the app's HTTP backend (https://www.shop.example/api), which can't be had here: a
// small working replacement on 127.0.0.1. Form-encoded POSTs under /api answer in the envelope
// NetManager.parseJsonObjectData reads; state is kept in memory (Store, with seed.json); objects
// PUT under /<bucket>/<key> by the OSS SDK are served back by GET (OssApi). Signature fields are
// accepted and not checked. Each area registers its endpoints with one line in the constructor.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The path the app's base URL ends in. */
    public static final String BASE_PATH = "/api";

    /** One endpoint: computes the "data" of a success answer, or throws ApiError. */
    public interface Endpoint {
        Object answer(ApiRequest request) throws ApiError;
    }

    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final ExecutorService executor;

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        AccountApi.register(this);
        GoodsApi.register(this);
        MemberApi.register(this);
        OrderApi.register(this);
        DrawerApi.register(this);
        PromoApi.register(this);
        StoreApi.register(this);
        IncomeApi.register(this);
        ReportApi.register(this);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(BASE_PATH + "/", this::serveApi);
        http.createContext("/", new OssApi(store)::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server with the seed data on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        Store store = new Store();
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("backend/seed.json is not on the classpath");
            store.loadSeed(in);
        }
        return new BackendServer(port, store);
    }

    /** Adds an endpoint under the base path, e.g. on("/login/user", api::loginUser). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The origin of this server's pages (shop, goods, QR links) and OSS objects. */
    public String origin() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The URL to give NetManager.init. */
    public String getBaseUrl() {
        return origin() + BASE_PATH;
    }

    /** The OSS endpoint to give OSSClient: objects go to /<bucket>/<key> on this server. */
    public String getOssEndpoint() {
        return origin();
    }

    /** A share answer (UrlInfo): the page at path, its mini-program path and the link its QR codes carry. */
    Map<String, Object> shareLinks(String path, String miniurl) {
        return ApiRequest.answer("url", origin() + path, "miniurl", miniurl,
                "downurl", origin() + path + (path.contains("?") ? "&" : "?") + "from=qr");
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void serveApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                status = 404;
                throw new ApiError("404", "unknown path " + path);
            }
            Object data;
            synchronized (store) {
                data = endpoint.answer(new ApiRequest(params, store));
            }
            reply.addProperty("status", "success");
            reply.add("data", gson.toJsonTree(data));
        } catch (ApiError e) {
            reply.addProperty("status", "error");
            reply.addProperty("errorcode", e.code);
            reply.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply.addProperty("status", "error");
            reply.addProperty("errorcode", "500");
            reply.addProperty("msg", String.valueOf(e));
            e.printStackTrace();
        }
        log("POST " + path + " -> " + (reply.has("errorcode") ? reply.get("errorcode").getAsString() : "success"));
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    /** Runs the stand-in alone: java backend.BackendServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening: base URL " + server.getBaseUrl() + ", OSS endpoint " + server.getOssEndpoint());
    }
}
