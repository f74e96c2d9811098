package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the modern app's search API (not to be had), used by FeedServer under
 * {@code /search/results}: it answers from the request, over the one list of {@code search/items.json}
 * ({@code {"items": [{"id", "type", "title"}, ...]}}).
 * {@code GET /search/results?query=Q&page=P&limit=N}: the items whose title holds every word of Q
 * (ignoring case), page P (from 1) of N items (default 10) as
 * {@code {"query", "page", "total", "nextPage", "results": [...]}}; nextPage is null on the last page.
 */
final class ContentSearch {

    private static final Pattern ITEM = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern TITLE = Pattern.compile("\"title\"\\s*:\\s*\"([^\"]*)\"");

    private final Path items;

    ContentSearch(Path root) {
        items = root.resolve("search/items.json");
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String[] words = params.getOrDefault("query", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<String> found = new ArrayList<>();
        Matcher item = ITEM.matcher(Files.readString(items));
        while (item.find()) {
            Matcher title = TITLE.matcher(item.group());
            String text = title.find() ? title.group(1).toLowerCase(Locale.ROOT) : "";
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(item.group());
            }
        }
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        int from = Math.min((page - 1) * limit, found.size());
        int to = Math.min(from + limit, found.size());
        String next = to < found.size() ? "\"" + (page + 1) + "\"" : "null";
        String json = "{\"query\":\"" + params.getOrDefault("query", "").replace("\"", "\\\"") + "\",\"page\":\"" + page
                + "\",\"total\":" + found.size() + ",\"nextPage\":" + next
                + ",\"results\":[" + String.join(",", found.subList(from, to)) + "]}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
