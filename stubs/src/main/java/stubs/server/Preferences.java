package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the modern app's preferences and follow APIs (not to be had), used by FeedServer
 * under {@code /preferences/}: it keeps what the user saves for the session, per list
 * ({@code bookmarks}, {@code follows}, ...).
 * <ul>
 * <li>{@code GET /preferences/LIST}: {@code {"preferences": [{"id", "type"}, ...]}}, oldest first.</li>
 * <li>{@code POST /preferences/LIST} with a JSON array of {@code {"id", "type"}}: keeps each (an id
 * kept again moves to the end). The whole request is refused (400) when one of them has a blank id
 * or a type the API doesn't know (see TYPES).</li>
 * <li>{@code DELETE /preferences/LIST/ID}: drops ID; 404 when the list doesn't hold it.</li>
 * </ul>
 */
final class Preferences {

    /** The preference types the API keeps. */
    private static final Set<String> TYPES = Set.of("issue", "character", "series", "creator", "readingList",
            "interest", "topic", "location", "article", "photo", "gallery", "video", "liveblog", "election");
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]*)\"");

    private final Map<String, Map<String, String>> lists = new ConcurrentHashMap<>();

    void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/preferences/".length()).split("/");
        Map<String, String> list = lists.computeIfAbsent(path[0], k -> new LinkedHashMap<>());
        String method = exchange.getRequestMethod();
        synchronized (list) {
            if (method.equals("GET") && path.length == 1) {
                String items = String.join(",", list.values());
                send(exchange, 200, "{\"preferences\":[" + items + "]}");
            } else if (method.equals("POST") && path.length == 1) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> posted = new LinkedHashMap<>();
                Matcher object = OBJECT.matcher(body);
                while (object.find()) {
                    String id = find(ID, object.group());
                    String type = find(TYPE, object.group());
                    if (id == null || id.isBlank() || type == null || !TYPES.contains(type)) {
                        send(exchange, 400, "{\"error\":\"unknown preference " + id + " of type " + type + "\"}");
                        return;
                    }
                    posted.put(id, "{\"id\":\"" + id + "\",\"type\":\"" + type + "\"}");
                }
                posted.keySet().forEach(list::remove);
                list.putAll(posted);
                send(exchange, 200, "{}");
            } else if (method.equals("DELETE") && path.length == 2) {
                send(exchange, list.remove(path[1]) != null ? 200 : 404, "{}");
            } else {
                send(exchange, 405, "{}");
            }
        }
    }

    /** The ids kept in the list [name], oldest first. */
    java.util.List<String> ids(String name) {
        Map<String, String> list = lists.computeIfAbsent(name, k -> new LinkedHashMap<>());
        synchronized (list) {
            return new java.util.ArrayList<>(list.keySet());
        }
    }

    private static String find(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
