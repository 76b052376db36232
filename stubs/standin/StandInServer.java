// Stands in for the player's servers: the clips server, the ads server, the live stream server and
// the tracking server. Serves the files in stubs/standin/data on a free localhost port.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers:
 * - /player/embed.json?mid=N with data/clips/N.json, 404 when there is none;
 * - any other path with the data file of that path (mapp.xml, aad.xml, ima3.xml, livestream/7full.json);
 * - /media/..., /track/... and the statistics pixel /r.../media.gif with 200 and an empty body;
 * - anything else with 404.
 * "{server}" in a served file becomes this server's address. Every request is logged and recorded,
 * with its cookies.
 */
public final class StandInServer {

    private static final Path DATA = Paths.get("stubs", "standin", "data");
    private static final String PLACEHOLDER = "{server}";
    private static final String STATID_COOKIE = "statid=7c0ffee; Path=/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> cookies = new CopyOnWriteArrayList<>();

    private StandInServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Starts on a free port and points the player's server settings at it.
     */
    public static StandInServer start() throws IOException {
        if (!Files.isDirectory(DATA)) {
            throw new IOException("No data folder " + DATA.toAbsolutePath());
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        StandInServer standIn = new StandInServer(httpServer, executor);
        httpServer.createContext("/", standIn::handle);
        httpServer.setExecutor(executor);
        httpServer.start();

        String url = standIn.baseUrl;
        System.setProperty("wpplayer.clips.url", url);
        System.setProperty("wpplayer.ads.url", url);
        System.setProperty("wpplayer.streams.url", url);
        System.setProperty("wpplayer.livestream.url", url + "/livestream/");
        System.setProperty("wpplayer.tracking.url", url);
        System.out.println("[stand-in] serving " + DATA + " at " + url);
        return standIn;
    }

    /**
     * http://127.0.0.1:PORT, the value that replaces "{server}" in the data.
     */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Every request so far as path, plus "?" and the decoded query when there is one.
     */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * Every Cookie header so far, as the request, " Cookie: " and the header's value.
     */
    public List<String> cookies() {
        return new ArrayList<>(cookies);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String request = query == null ? path : path + "?" + query;
        requests.add(request);
        for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            cookies.add(request + " Cookie: " + cookie);
        }
        System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + request);

        try {
            if (path.equals("/player/embed.json")) {
                String mid = query == null ? "" : queryValue(query, "mid");
                respondWithFile(exchange, mid.matches("\\d+") ? DATA.resolve("clips").resolve(mid + ".json") : null);
            } else if (path.startsWith("/media/") || path.startsWith("/track/") || path.matches("/r[^/]*/media\\.gif")) {
                respond(exchange, 200, new byte[0]);
            } else {
                if (path.equals("/mapp.xml") || path.equals("/aad.xml")) {
                    exchange.getResponseHeaders().add("Set-Cookie", STATID_COOKIE);
                }
                Path file = DATA.resolve(path.substring(1)).normalize();
                respondWithFile(exchange, file.startsWith(DATA) ? file : null);
            }
        } finally {
            exchange.close();
        }
    }

    private void respondWithFile(HttpExchange exchange, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            respond(exchange, 404, new byte[0]);
            return;
        }
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(PLACEHOLDER, baseUrl);
        String name = file.getFileName().toString();
        exchange.getResponseHeaders().add("Content-Type",
                name.endsWith(".json") ? "application/json; charset=utf-8" : "application/xml; charset=utf-8");
        respond(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String queryValue(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }
}
