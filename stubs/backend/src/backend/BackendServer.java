// Stand-in for the app's backend hosts (not part of the app): the HTTP server the app reaches as its
// proxy, handing api.php commands to Api, speech requests to Tts and file requests to Media.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in backend (not part of the app): a small HTTP server that plays the app's backend on this
 * machine. The app reaches it as its HTTP proxy (http.proxyHost / http.proxyPort), so requests
 * arrive with absolute URIs such as http://api.voice-service.example/tts/api.php?c=1057&...; plain
 * paths are served the same way. POSTs to .../api.php carry a DES-encrypted command (see Des, Api);
 * GETs are answered with files: the catalogue's pictures, audio and pages (see Media), shared works
 * and the password-reset page.
 *
 * <p>Start it with {@code main(port [stateFile [dataDir]])} or in-process with {@link #start}; the
 * data directory defaults to the system property backend.data, else stubs/backend/data.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 18080;

    private final Api api;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(File dataDir, File stateFile) {
        System.setProperty("java.awt.headless", "true");
        this.api = new Api(Store.open(stateFile), dataDir);
    }

    /** A server with the default data directory and its state in memory only. */
    public BackendServer() {
        this(defaultDataDir(), null);
    }

    public static File defaultDataDir() {
        String prop = System.getProperty("backend.data");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        File dir = new File("stubs/backend/data");
        if (!dir.isDirectory()) {
            throw new IllegalStateException("no data directory: set -Dbackend.data or run from the repository root");
        }
        return dir;
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port); returns this. */
    public synchronized BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            api.close();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The commands, for tests that look at what the app did. */
    public Api api() {
        return api;
    }

    /** The last auth code sent to a phone number (what the SMS would carry), or null. */
    public String lastAuthCode(String phone) {
        return api.lastAuthCode(phone);
    }

    /** The server's state (accounts, bills, orders, feedback, ...); read it under its lock. */
    public Store store() {
        return api.store();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            Map<String, String> query = query(uri.getRawQuery());
            String method = ex.getRequestMethod();
            if (method.equals("POST") && path.endsWith("/api.php")) {
                apiCall(ex, query);
            } else if (api.tts().serve(ex, path)) {
                // answered by the speech services (see Tts)
            } else if (method.equals("GET") || method.equals("HEAD")) {
                get(ex, URLDecoder.decode(path, "UTF-8"), query);
            } else if (method.equals("CONNECT")) {
                send(ex, 501, "text/plain; charset=utf-8", "HTTPS is not served by the stand-in".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * One api.php command: the body is decrypted with the key of the c parameter and the answer
     * encrypted with it. A body that is plain JSON is answered in plain JSON (handy with curl).
     */
    private void apiCall(HttpExchange ex, Map<String, String> query) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        String code = query.getOrDefault("c", "");
        boolean plain = body.startsWith("{");
        String json = plain ? body : Des.decrypt(body, code);
        String answer;
        if (json == null) {
            answer = "{\"status\":\"100000\",\"descinfo\":\"请求无法解密\"}";
        } else {
            answer = api.answer(json, code);
        }
        String out = plain || json == null && code.isEmpty() ? answer : Des.encrypt(answer, code);
        send(ex, 200, plain ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                out.getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (path.endsWith("/resetpassword.php")) {
            String token = query.getOrDefault("token", "");
            String password = query.getOrDefault("password", "");
            String page;
            if (password.length() >= 6 && api.resetPassword(token, password)) {
                page = "<p>密码已重置，请使用新密码登录。</p>";
            } else {
                page = "<form method=\"get\"><input type=\"hidden\" name=\"token\" value=\"" + Api.esc(token)
                        + "\"><p>新密码（至少6位）：<input type=\"password\" name=\"password\"></p>"
                        + "<p><button type=\"submit\">重置密码</button></p></form>";
            }
            send(ex, 200, "text/html; charset=utf-8", html("重置密码", page).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/share/s/") || path.startsWith("/share/") && path.endsWith(".html")) {
            String page = api.sharePage(path.replaceFirst("^/share/(s/)?", "").replaceFirst("\\.html$", ""));
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        File f = api.media().file(path);
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", Media.contentType(path));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        send(ex, 200, Media.contentType(path), data);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // a malformed pair is skipped
            }
        }
        return map;
    }

    /** Runs the server: arguments are [port] [stateFile] [dataDir]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File state = args.length > 1 ? new File(args[1]) : null;
        File data = args.length > 2 ? new File(args[2]) : defaultDataDir();
        BackendServer server = new BackendServer(data, state).start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("backend stand-in listening on 127.0.0.1:" + server.port()
                + " (data " + data.getPath() + (state == null ? ", state in memory" : ", state " + state.getPath()) + ")");
        System.out.flush();
    }
}
