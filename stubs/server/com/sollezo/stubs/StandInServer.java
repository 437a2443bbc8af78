/*
 * Stand-in for the servers the app calls: not the real services, a small one for tests and the start command.
 * One server answers every API host the code names, over HTTPS on 443 and plain HTTP on 80 of 127.0.0.1;
 * the JVM reaches it through the hosts file stubs/hosts (-Djdk.net.hosts.file) and trusts its key pair, made
 * at build time, through -Djavax.net.ssl.trustStore. Each answer is computed from the data files in stubs/data
 * (or the folder that the system property stubs.data names) and from the request; what is posted is kept for the run.
 */
package com.sollezo.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Map<String, JsonArray> DATA = new HashMap<>();

    /** A request as a route sees it; groups are the path pattern's groups. */
    public static final class Request {
        public String method, host, path;
        public Map<String, String> query = new HashMap<>(), headers = new HashMap<>();
        public JsonElement body;
        public Matcher groups;

        public String query(String name) { return query.get(name); }
    }

    /** An answer other than 200 with JSON. */
    public static final class Reply extends RuntimeException {
        final int status;
        final String type;
        final byte[] bytes;

        public Reply(int status, String type, byte[] bytes) { super(type); this.status = status; this.type = type; this.bytes = bytes; }

        public static Reply error(int status, String message) {
            return new Reply(status, "application/json", ("{\"error\":" + GSON.toJson(message) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler { Object handle(Request request) throws Exception; }

    private static final class Route {
        final String method;
        final Pattern host, path;
        final Handler handler;

        Route(String method, String host, String path, Handler handler) {
            this.method = method; this.host = Pattern.compile(host); this.path = Pattern.compile(path); this.handler = handler;
        }
    }

    /** Adds a route: method, host pattern and path pattern (regular expressions over the whole value). */
    public static void route(String method, String host, String path, Handler handler) {
        ROUTES.add(new Route(method, host, path, handler));
    }

    /** The stubs folder, from the project root or from a module beside it. */
    private static File home() {
        File here = new File("stubs");
        return here.isDirectory() ? here : new File("../stubs");
    }

    /** The folder of the data files. */
    public static File dataDir() {
        String dir = System.getProperty("stubs.data");
        return dir != null ? new File(dir) : new File(home(), "data");
    }

    /** The records of data file NAME.json, loaded once and changed in place by the routes. */
    public static synchronized JsonArray data(String name) {
        return DATA.computeIfAbsent(name, n -> {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dataDir(), n + ".json")), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonArray();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in data " + n, e);
            }
        });
    }

    /** Starts the server once per JVM (a system property marks it, as test sandboxes load this class again). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.started") != null) return;
        CoreRoutes.register();
        TeamsRoutes.register();
        LoyaltyRoutes.register();
        RadioRoutes.register();
        BaseballRoutes.register();
        TicketsRoutes.register();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        File store = new File(home(), "target/server.p12");
        try (InputStream in = new FileInputStream(store)) { keys.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // binds where stubs/hosts points the API hosts, so each checkout may use its own loopback address
        java.net.InetAddress address = java.net.InetAddress.getByName("statsapi.mlb.com");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", StandInServer::answer);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; }));
            server.start();
        }
        System.setProperty("stubs.started", "true");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        request.path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        byte[] in = readAll(exchange.getRequestBody());
        request.body = in.length > 0 ? JsonParser.parseString(new String(in, StandardCharsets.UTF_8)) : null;
        Reply reply;
        try {
            reply = Reply.error(404, "No route for " + request.method + " " + request.host + request.path);
            for (Route route : ROUTES) {
                Matcher path = route.path.matcher(request.path);
                if (route.method.equals(request.method) && route.host.matcher(request.host).matches() && path.matches()) {
                    request.groups = path;
                    Object result = route.handler.handle(request);
                    reply = result instanceof Reply ? (Reply) result
                            : new Reply(200, "application/json", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
                    break;
                }
            }
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(reply.bytes); }
    }

    /** A data file sent as it is (for JSON/JS files the app reads from buckets, and media). */
    public static Reply file(String name, String type) throws IOException {
        return new Reply(200, type, Files.readAllBytes(new File(dataDir(), name).toPath()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + java.net.InetAddress.getByName("statsapi.mlb.com").getHostAddress() + ":443 and :80");
        Thread.currentThread().join();
    }
}
