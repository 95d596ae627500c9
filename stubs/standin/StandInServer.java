// Stand-in for every outside server the program names (see stubs/hosts): the account SDK's API at
// api.gamesdk.example (AccountApi), the union SDK's endpoints on *.gamesdk.example (UnionApi), the
// plain-http IP lookups (ipv4/ipv6.vendor.example), the game's init config (init.example), its CDNs
// (cdn.example, cdn-backup.example), the agreement pages (m.treaty.example, www.gamesdk.example/xieyi/),
// the SDK update file (www.gamesdk.example/download/), the float-menu pages and the H5 pay pages
// (ac.gamesdk.example). One process-wide server: HTTPS on 127.0.0.1:443, plain HTTP on 127.0.0.1:80,
// dispatching on the Host header and the path; state in memory; files from stubs/standin/data/.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Set in the system properties by the copy of this class that owns the listeners. Test
     *  sandboxes load their own copy of this class, so every copy talks to the running one through
     *  this JDK-typed hook. */
    private static final String CONTROL = "standin.control";
    private static final Object LOCK = new Object();

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final SecureRandom RANDOM = new SecureRandom();

    private static File dataDir;
    private static final Map<String, AtomicInteger> RECEIVED = new ConcurrentHashMap<>();
    private static volatile String lastOrderId;

    private StandInServer() {
    }

    // ------------------------------------------------------------------ API used by tests and runs

    /** Starts both listeners once per JVM; later calls (from any class loader) reuse them. */
    public static void start() {
        // The literal is interned JVM-wide, so copies of this class in other class loaders wait here too.
        synchronized (CONTROL) {
            if (System.getProperties().get(CONTROL) != null) {
                return;
            }
            dataDir = findDataDir();
            AccountApi.load();
            UnionApi.load();
            SSLContext ssl = sslContext();
            final HttpsServer[] https = new HttpsServer[1];
            final HttpServer[] http = new HttpServer[1];
            // Threads inherit the daemon flag of their creator, so the servers' own dispatcher
            // threads are made from a daemon thread and never keep the JVM alive.
            Thread starter = new Thread(() -> {
                https[0] = (HttpsServer) bind(true, 443, ssl);
                http[0] = bind(false, 80, null);
            }, "standin-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (https[0] == null || http[0] == null) {
                if (https[0] != null) https[0].stop(0);
                if (http[0] != null) http[0].stop(0);
                throw new IllegalStateException("stand-in server: could not listen on 127.0.0.1:443 and :80 (see log)");
            }
            BiFunction<String, String, Object> control = StandInServer::control;
            System.getProperties().put(CONTROL, control);
            System.out.println("[stand-in] serving on https://127.0.0.1:443 and http://127.0.0.1:80, data " + dataDir);
        }
    }

    /** Forgets accounts, sessions, tokens, sms codes, orders, roles, events and counters. */
    public static void reset() {
        call("reset", null);
    }

    /** The last sms code the server "sent" to that phone, or null. */
    public static String smsCode(String phone) {
        return (String) call("smsCode", phone);
    }

    /** Marks an order (account SDK or union order id) paid; only tests call this. */
    public static void markPaid(String orderId) {
        call("markPaid", orderId);
    }

    /** Id of the last order created (account SDK createOrder/fororder or union order), or null. */
    public static String lastOrderId() {
        return (String) call("lastOrderId", null);
    }

    /** Number of requests seen whose path (with or without its trailing '/') or account-API route
     *  equals the key, e.g. "util.consumer.signin", "/bootstrap/1001/1/1/", "/v.json"-style paths. */
    public static int received(String pathOrRoute) {
        return (Integer) call("received", pathOrRoute);
    }

    @SuppressWarnings("unchecked")
    private static Object call(String op, String arg) {
        start();
        return ((BiFunction<String, String, Object>) System.getProperties().get(CONTROL)).apply(op, arg);
    }

    private static Object control(String op, String arg) {
        switch (op) {
            case "reset":
                synchronized (LOCK) {
                    RECEIVED.clear();
                    lastOrderId = null;
                    AccountApi.load();
                    UnionApi.load();
                }
                return null;
            case "smsCode":
                return AccountApi.smsCode(arg);
            case "markPaid":
                synchronized (LOCK) {
                    if (!AccountApi.markPaid(arg) && !UnionApi.markPaid(arg)) {
                        throw new IllegalArgumentException("stand-in server: no order " + arg);
                    }
                }
                return null;
            case "lastOrderId":
                return lastOrderId;
            case "received":
                AtomicInteger n = RECEIVED.get(arg);
                return n == null ? 0 : n.get();
            default:
                throw new IllegalArgumentException(op);
        }
    }

    static void orderCreated(String id) {
        lastOrderId = id;
    }

    // ------------------------------------------------------------------ listeners

    private static HttpServer bind(boolean secure, int port, SSLContext ssl) {
        InetSocketAddress addr = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        long until = Instant.now().toEpochMilli() + 180_000;
        boolean told = false;
        while (true) {
            try {
                HttpServer server;
                if (secure) {
                    HttpsServer s = HttpsServer.create(addr, 64);
                    s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    server = s;
                } else {
                    server = HttpServer.create(addr, 64);
                }
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-" + port);
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                return server;
            } catch (BindException e) {
                // Another JVM on this machine holds the port (e.g. a second test run): wait for it.
                if (!told) {
                    System.out.println("[stand-in] port " + port + " is busy, waiting for it to be free");
                    told = true;
                }
                if (Instant.now().toEpochMilli() > until) {
                    System.out.println("[stand-in] port " + port + " stayed busy: " + e);
                    return null;
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ie) {
                    return null;
                }
            } catch (IOException e) {
                System.out.println("[stand-in] cannot listen on " + port + ": " + e);
                return null;
            }
        }
    }

    private static SSLContext sslContext() {
        String path = System.getProperty("standin.keystore");
        File ks = path != null ? new File(path) : new File(System.getProperty("user.dir"), "target/standin-server.jks");
        if (!ks.isFile()) {
            throw new IllegalStateException("stand-in server: no keystore at " + ks
                    + " (set -Dstandin.keystore, made by the build's stand-in-certificate step)");
        }
        try (InputStream in = new FileInputStream(ks)) {
            char[] pass = "changeit".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass);
            // The default provider on purpose: under Robolectric that is Conscrypt, like the client.
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: keystore " + ks + ": " + e, e);
        }
    }

    private static File findDataDir() {
        String p = System.getProperty("standin.data");
        if (p != null) {
            return new File(p);
        }
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/standin/data");
            if (f.isDirectory()) {
                return f;
            }
        }
        throw new IllegalStateException("stand-in server: stubs/standin/data not found from " + System.getProperty("user.dir"));
    }

    // ------------------------------------------------------------------ dispatch

    /** What a handler answers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String title, String bodyHtml) {
            String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3>" + bodyHtml + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String method = ex.getRequestMethod();
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            count(path);
            if (path.length() > 1 && path.endsWith("/")) {
                count(path.substring(0, path.length() - 1));
            }
            Reply reply;
            switch (host) {
                case "api.gamesdk.example":
                case "api.sdk-vendor.example":
                    reply = "POST".equals(method) ? AccountApi.handle(body) : Reply.notFound();
                    break;
                case "ipv4.vendor.example":
                case "ipv6.vendor.example": {
                    String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                    JsonObject o = new JsonObject();
                    // The ipv6 lookup here reports the address of an IPv4 loopback connection,
                    // prefixed with "::ffff:" to look like an IPv4-mapped address. A real IPv6
                    // lookup would report the client's own IPv6 address.
                    o.addProperty("ip", host.startsWith("ipv6") ? "::ffff:" + ip : ip);
                    reply = Reply.json(o);
                    break;
                }
                case "bootstrap.gamesdk.example":
                case "activation.gamesdk.example":
                case "signin.gamesdk.example":
                case "player.gamesdk.example":
                case "order.gamesdk.example":
                case "serverorder.gamesdk.example":
                case "querypay.gamesdk.example":
                case "event.gamesdk.example":
                    reply = UnionApi.handle(host, path, ex.getRequestHeaders().getFirst("AUTHORIZATION"), body);
                    break;
                case "ac.gamesdk.example":
                    reply = AccountApi.page(path, query, body);
                    break;
                case "www.gamesdk.example":
                    reply = file(ex, "www", path);
                    break;
                case "m.treaty.example":
                    reply = file(ex, "treaty", path);
                    break;
                case "init.example":
                    reply = file(ex, "init", path);
                    break;
                case "cdn.example":
                case "cdn-backup.example":
                    reply = file(ex, "cdn", path);
                    break;
                default:
                    reply = Reply.notFound();
            }
            if (Boolean.getBoolean("standin.log")) {
                System.out.println("[stand-in] " + method + " " + host + path + " -> " + reply.status);
            }
            send(ex, reply);
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, new Reply(500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    static void count(String key) {
        RECEIVED.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
            ex.sendResponseHeaders(r.status, -1);
            return;
        }
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    /** Static files under data/<root>/ with single-range and HEAD support (the downloader asks
     *  "Range: bytes=0-0" first). A path without extension also matches "<path>.json". */
    private static Reply file(HttpExchange ex, String root, String path) throws IOException {
        if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())) {
            return Reply.notFound();
        }
        File base = new File(dataDir, root).getCanonicalFile();
        File f = new File(base, java.net.URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
        if (!f.isFile() && new File(f.getPath() + ".json").isFile()) {
            f = new File(f.getPath() + ".json");
        }
        if (!f.getPath().startsWith(base.getPath() + File.separator) || !f.isFile()) {
            return Reply.notFound();
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String type = contentType(f.getName());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + md5Hex(all) + "\"");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",") && all.length > 0) {
            String[] se = range.substring(6).trim().split("-", -1);
            long start;
            long end;
            try {
                if (se[0].isEmpty()) {
                    start = Math.max(0, all.length - Long.parseLong(se[1]));
                    end = all.length - 1;
                } else {
                    start = Long.parseLong(se[0]);
                    end = se[1].isEmpty() ? all.length - 1 : Math.min(Long.parseLong(se[1]), all.length - 1);
                }
            } catch (NumberFormatException e) {
                return new Reply(200, type, all);
            }
            if (start > end || start >= all.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                return new Reply(416, type, new byte[0]);
            }
            byte[] part = java.util.Arrays.copyOfRange(all, (int) start, (int) end + 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
            return new Reply(206, type, part);
        }
        return new Reply(200, type, all);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ small helpers

    static JsonObject readJson(String relPath) {
        try {
            byte[] b = Files.readAllBytes(new File(dataDir, relPath).toPath());
            return JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read data/" + relPath, e);
        }
    }

    static byte[] readData(String relPath) {
        try {
            return Files.readAllBytes(new File(dataDir, relPath).toPath());
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read data/" + relPath, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5Hex(String s) {
        return md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] b) {
        return hex("MD5", b);
    }

    static String sha256Hex(String s) {
        return hex("SHA-256", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(String alg, byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(alg).digest(b)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String randomAlnum(int len) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Wall-clock time (java.time, not System.currentTimeMillis, which Robolectric fakes). */
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static long epochSeconds() {
        return Instant.now().getEpochSecond();
    }

    static String stamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject parseObject(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String base64(String s) {
        return java.util.Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
