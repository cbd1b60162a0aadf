// Stand-in (replacement) of the app's backend, for development and tests only: a small HTTP server
// (JDK com.sun.net.httpserver) that answers index.php?r=default/<controller>/<action> and upload/<file>
// for every example host the app names. The app reaches it as an HTTP proxy (http.proxyHost/Port),
// so request lines carry absolute URLs; plain /index.php?... paths work as well.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();   // pictures sent while running
    private static final Map<String, byte[]> DRAWN = new ConcurrentHashMap<>();     // generated stand-in pictures
    private static HttpServer server;
    private static int boundPort;
    private static Store store;
    private static int uploadSeq;

    private BackendServer() { }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8089);
        int bound = start(port);
        System.out.println("backend listening on 127.0.0.1:" + bound);
    }

    /** Starts the server once per JVM (port 0: any free port) and returns the bound port. */
    public static synchronized int start(int port) {
        if (server != null) return boundPort;
        System.setProperty("java.awt.headless", "true");
        synchronized (LOCK) {
            if (store == null) store = new Store(Store.readSeed());
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        boundPort = server.getAddress().getPort();
        return boundPort;
    }

    /** Reloads the seed state: users, orders, tickets, codes, charges and uploads as at start. */
    public static synchronized void reset() {
        synchronized (LOCK) {
            store = new Store(Store.readSeed());
            UPLOADS.clear();
        }
    }

    // ---- HTTP ----
    private static void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            int up = path.indexOf("upload/");
            if (up >= 0 && !path.contains("index.php")) {
                servePicture(ex, URLDecoder.decode(path.substring(up + 7), "UTF-8"));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(uri.getRawQuery(), params);
            Map<String, Api.Upload> files = new HashMap<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) parseMultipart(body, type, params, files);
                else parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String r = params.getOrDefault("r", "");
            if (r.startsWith("default/")) r = r.substring(8);
            Api.Reply reply;
            synchronized (LOCK) {
                reply = new Api(store, params, files, BackendServer::savePicture).call(r);
            }
            if (reply.html != null) send(ex, reply.status, "text/html; charset=utf-8", reply.html.getBytes(StandardCharsets.UTF_8));
            else send(ex, reply.status, "application/json; charset=utf-8", GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8",
                        GSON.toJson(Api.m("state", -1, "message", "服务器错误")).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);   // a stray % sign: keep the raw text
            }
        }
    }

    /** multipart/form-data: text parts become params, parts with a filename become files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, Api.Upload> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) { pos = next; continue; }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2;   // the CRLF before the delimiter
            if (dataEnd < dataStart) dataEnd = dataStart;
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) files.put(name, new Api.Upload(filename, data));
                else params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- pictures ----
    private static String savePicture(Api.Upload u) {
        String ext = "png";
        int dot = u.filename.lastIndexOf('.');
        if (dot >= 0 && u.filename.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) ext = u.filename.substring(dot + 1).toLowerCase(Locale.ROOT);
        String name;
        synchronized (UPLOADS) { name = "u" + System.currentTimeMillis() + "_" + (++uploadSeq) + "." + ext; }
        UPLOADS.put(name, u.bytes);
        return name;
    }

    private static void servePicture(HttpExchange ex, String name) throws IOException {
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty() || name.contains("..")) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        byte[] bytes = UPLOADS.get(name);
        if (bytes == null) {
            for (File dir : Store.uploadDirs()) {
                File f = new File(dir, name);
                if (f.isFile()) { bytes = Files.readAllBytes(f.toPath()); break; }
            }
        }
        if (bytes == null) { send(ex, 200, "image/png", DRAWN.computeIfAbsent(name, BackendServer::drawPng)); return; }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".webp") ? "image/webp" : "image/png";
        send(ex, 200, type, bytes);
    }

    /** A small solid-colour PNG whose colour follows from the name. */
    private static byte[] drawPng(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
