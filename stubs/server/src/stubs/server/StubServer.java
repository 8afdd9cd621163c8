// Stand-in for the app's server (which can't be had): answers /v3/<Controller>/<action> on 127.0.0.1.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Routes each POST (or GET) to the endpoint registered for "Controller/action" (case-insensitive).
 * Replies are the JSON array the app reads by position: [code, message, funcid, nonce, list],
 * gzipped when the client accepts it; a reply with a file carries the headers Json-Length and
 * File-Length and sends the JSON bytes followed by the file bytes.
 */
public final class StubServer {
    /** One handler per request. */
    public interface Endpoint { Reply handle(Request request) throws Exception; }

    /** A group of endpoints (one controller or one area of the app) that registers itself. */
    public interface Area { void register(StubServer server); }

    /** The one place where the areas are listed: add each new area here. */
    static List<Area> areas() {
        return List.of(new ServeArea(), new UfilesArea(), new BookdataArea(), new WordArea(), new TextbookArea(),
                new PayArea(), new AccountArea(), new GameArea(), new AbdcArea(), new LetterArea(), new PhoneticArea(), new PictureBookArea(),
                new TranslateArea(), new ListeningArea(), new ExerciseArea(), new MediaArea(), new LessonArea());
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static boolean verbose;

    public final Content content;
    public final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StubServer(int port, Path dataDir) throws IOException {
        content = new Content(dataDir);
        for (Area area : areas()) area.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts serving; port 0 takes any free port. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers an endpoint under "Controller/action", as it follows /v3/ in the app's URLs. */
    public void route(String path, Endpoint endpoint) {
        routes.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    public static void main(String[] args) throws IOException {
        verbose = true;
        StubServer s = start(Integer.getInteger("stub.port", 8765), Path.of("stubs/server/data"));
        System.out.println("stand-in server on http://127.0.0.1:" + s.port() + "/v3/");
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+(v3/)?", "");
            Endpoint endpoint = routes.get(path.toLowerCase(Locale.ROOT));
            Request req = Request.parse(ex, this);
            Reply reply;
            if (endpoint == null) {
                reply = Reply.error(404, "stand-in server: no endpoint " + path);
            } else {
                try {
                    reply = endpoint.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.error(500, "stand-in server: " + e);
                }
            }
            if (verbose) System.err.println("stub " + reply.status + " " + path + " " + req.fields);
            send(ex, req, reply);
        }
    }

    private static void send(HttpExchange ex, Request req, Reply reply) throws IOException {
        byte[] body;
        if (reply.raw != null) {
            body = reply.raw;
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        } else {
            Object funcid = req.fields.getOrDefault("funcid", "0");
            try { funcid = Integer.parseInt((String) funcid); } catch (NumberFormatException ignored) { }
            byte[] json = GSON.toJson(Arrays.asList(reply.code, reply.message, funcid,
                    req.fields.getOrDefault("nonce", ""), reply.list)).getBytes(StandardCharsets.UTF_8);
            body = json;
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            if (reply.file != null) {
                body = Arrays.copyOf(json, json.length + reply.file.length);
                System.arraycopy(reply.file, 0, body, json.length, reply.file.length);
                ex.getResponseHeaders().set("Json-Length", String.valueOf(json.length));
                ex.getResponseHeaders().set("File-Length", String.valueOf(reply.file.length));
            }
        }
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) { gz.write(body); }
            body = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
