package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the modern app's web deep-link API (GET /deeplink/web?url=PAGE of FeedServer): answers
 * from the request. A page of the app's site, https://HOST/KIND/ID...?QUERY, is the app link
 * velmedex://KIND/ID...?QUERY ({"url": "..."}); a URL without a path is no page of the site (404).
 */
final class WebDeepLinks implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String page = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("url=")) page = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        URI uri = page == null ? null : URI.create(page);
        String path = uri == null || uri.getRawPath() == null ? "" : uri.getRawPath().replaceFirst("^/", "");
        if (path.isEmpty()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String link = "velmedex://" + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            byte[] body = ("{\"url\": \"" + link + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
