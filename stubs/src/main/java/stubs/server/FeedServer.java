package stubs.server;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the apps' feed and API servers: a static HTTP server on 127.0.0.1 that serves
 * the files of one folder (the path of a request, without its query, names the file; a request
 * with a query is served from "FILE@QUERY" instead where that file exists, each run of other
 * characters than letters, digits and "=._-" in the query written as "_"): files for lookups by
 * id. A search's path (see Searches) is answered from its file's one list by the query. In text
 * files, "{{base}}" is served as this server's url(), so feeds can link to each other on any port.
 * Run: java -cp stubs/target/classes stubs.server.FeedServer FOLDER [PORT]
 */
public final class FeedServer implements AutoCloseable {

    private final HttpServer server;

    public FeedServer(Path root, int port) throws IOException {
        Path base = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getRawQuery();
            Path file = base.resolve(path).normalize();
            Path byQuery = query == null ? null
                    : base.resolve(path + "@" + query.replaceAll("[^A-Za-z0-9=._-]+", "_")).normalize();
            if (byQuery != null && byQuery.startsWith(base) && Files.isRegularFile(byQuery)) {
                file = byQuery;
            }
            if (!file.startsWith(base) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                String type = URLConnection.guessContentTypeFromName(file.toString());
                if (type == null || !type.matches("(image|audio|video)/.*")) {
                    body = Searches.answer(path, query, new String(body, StandardCharsets.UTF_8)
                            .replace("{{base}}", url())).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.createContext("/session/", sessionApi);
        Preferences preferences = new Preferences();
        server.createContext("/preferences/", preferences::handle);
        server.start();
    }

    private final SessionApi sessionApi = new SessionApi();

    /** The receipts the session API keeps for an account (see SessionApi). */
    public java.util.List<String> sessionReceipts(String account) {
        return sessionApi.receipts(account);
    }

    /** The base URL, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = new FeedServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at " + server.url());
    }
}
