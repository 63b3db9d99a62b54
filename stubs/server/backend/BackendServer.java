/*
 * Stand-in for the app's backend server (which cannot be had here): an in-memory HTTP server on
 * port 80 and 443 that answers every server name of stubs/hosts. It routes /mz/index.php, over
 * https alone since it carries passwords and sessions, on the query's
 * g, m and a, takes GET query, url-encoded and multipart POST parameters, keeps the session in the
 * `sid` parameter and replies with the app's JSON envelope:
 *   {"status":1,"state":"success","message":"","code":0,"result":...}
 * Port 443 serves with the self-signed certificate of stubs/backend.p12 (password changeit), made
 * for every server name of stubs/hosts; uploads, avatars and article pages are served on both.
 * Compiled with the tests; started by the tests and by the README's start command.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One endpoint: reads the request, answers with the result object or throws Fail. */
    public interface Endpoint {
        Object handle(Request request) throws Fail;
    }

    /** A failed call: status 0 with the message the app shows, and code 10002 for a missing session. */
    public static class Fail extends Exception {
        final int code;

        public Fail(String message) {
            this(message, 0);
        }

        public Fail(String message, int code) {
            super(message);
            this.code = code;
        }
    }

    /** A result with a message the app reads (status 1). */
    public static class Said {
        final String message;
        final Object result;

        public Said(String message, Object result) {
            this.message = message;
            this.result = result;
        }
    }

    /** The parameters of one call, and the session's user where there is one. */
    public class Request {
        public final Map<String, String> params;
        public final Map<String, byte[]> files;

        Request(Map<String, String> params, Map<String, byte[]> files) {
            this.params = params;
            this.files = files;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        /** The signed-in user of `sid`, or Fail with code 10002. */
        public Store.User user() throws Fail {
            Store.User user = store.sessions.get(get("sid"));
            if (user == null) {
                throw new Fail("您没有登录,请重新登录.", 10002);
            }
            return user;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The data; a test replaces it for a clean start. */
    public Store store = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Files kept at the paths the app loads them from: uploads, avatars, article pages. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public BackendServer() {
        new AccountApi(this).register();
        new ArticleApi(this).register();
        new MoneyApi(this).register();
        new MeApi(this).register();
        new FriendApi(this).register();
        new SearchApi(this).register();
    }

    /** Adds the endpoint `m/a` of group Appapi (or `g/m/a` for another group). */
    public void on(String route, Endpoint endpoint) {
        endpoints.put(route.split("/").length == 2 ? "Appapi/" + route : route, endpoint);
    }

    public BackendServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(address(), 80), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        File keystore = new File(System.getProperty("backend.keystore", "stubs/backend.p12"));
        if (keystore.exists()) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            https.createContext("/", this::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
        return this;
    }

    /** The address the app's server names resolve to (stubs/hosts), else 127.0.0.1. */
    private static InetAddress address() {
        try {
            return InetAddress.getByName("app.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    private static SSLContext sslContext(File keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/index.php") && !(exchange instanceof HttpsExchange)) {
                reply(exchange, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/index.php")) {
                Map<String, String> params = new LinkedHashMap<>();
                Map<String, byte[]> uploads = new HashMap<>();
                parseQuery(exchange.getRequestURI().getRawQuery(), params);
                readBody(exchange, params, uploads);
                String route = params.get("g") + "/" + params.get("m") + "/" + params.get("a");
                Endpoint endpoint = endpoints.get(route);
                Map<String, Object> envelope = new LinkedHashMap<>();
                if (endpoint == null) {
                    reply(exchange, 404, "text/plain", ("no endpoint " + route).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                try {
                    Object result;
                    synchronized (this) {
                        result = endpoint.handle(new Request(params, uploads));
                    }
                    Said said = result instanceof Said ? (Said) result : new Said("", result);
                    envelope.put("status", 1);
                    envelope.put("state", "success");
                    envelope.put("message", said.message);
                    envelope.put("code", 0);
                    envelope.put("result", said.result);
                } catch (Fail fail) {
                    envelope.put("status", 0);
                    envelope.put("state", "fail");
                    envelope.put("message", fail.getMessage());
                    envelope.put("code", fail.code);
                    envelope.put("result", null);
                }
                reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = files.get(path);
                if (file == null) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                } else if (exchange.getRequestHeaders().getFirst("Range") != null) {
                    // a part "bytes=start-end" (end inclusive), as the app's updater fetches the apk
                    String[] range = exchange.getRequestHeaders().getFirst("Range").replace("bytes=", "").split("-");
                    int start = Integer.parseInt(range[0]);
                    int end = range.length > 1 ? Math.min(Integer.parseInt(range[1]), file.length - 1) : file.length - 1;
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
                    reply(exchange, 206, "application/octet-stream", java.util.Arrays.copyOfRange(file, start, end + 1));
                } else {
                    reply(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8"
                            : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", file);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            // PHP's $_GET keeps the last of two equal keys
            into.put(key, value);
        }
    }

    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> uploads) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            parseMultipart(body, boundary, params, uploads);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    /** Splits a multipart body: text parts become parameters, file parts (with a filename) uploads. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> uploads) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int headStart = at + boundary.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + boundary, headEnd < 0 ? headStart : headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(headStart, headEnd);
            String name = attribute(head, "name");
            byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null) {
                if (attribute(head, "filename") != null) {
                    uploads.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(name + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 2;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws IOException {
        new BackendServer().start();
        System.out.println("backend replacement listening on 127.0.0.1:80");
    }
}
