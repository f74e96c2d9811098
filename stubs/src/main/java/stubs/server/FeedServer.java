package stubs.server;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the apps' feed and API servers: a static HTTP server on 127.0.0.1 that serves
 * the files of one folder (the path of a request, without its query, names the file; a request
 * with a query is served from "FILE@QUERY" instead where that file exists, each run of other
 * characters than letters, digits and "=._-" in the decoded query written as "_"): files for lookups by
 * id. A search's path (see Searches) is answered from its file's one list by the query. In text
 * files, "{{base}}" is served as this server's url(), so feeds can link to each other on any port.
 * A "tag=X" query filters a JSON page: of its list "components", only the entries whose own
 * "tags" name X are served; an "order=X" query orders those entries by their own number "X",
 * entries without one last (the tag and order parameters take no part in the FILE@QUERY lookup); a
 * page's "contentSiftingInfo" then names them as its "selectedFilters", as a host tells the filters it read.
 * A "view=X" query (no part of the lookup either) is named there as its "selectedViewOptions".
 * The modern app's preferences and follow APIs are answered under /preferences/ by Preferences,
 * its search under /search/results by ContentSearch; a page whose "components" are "{{bookmarks}}" lists
 * the cards of the folder's other pages that the user's bookmarks name.
 * Run: java -cp stubs/target/classes stubs.server.FeedServer FOLDER [PORT]
 */
public final class FeedServer implements AutoCloseable {

    private final HttpServer server;

    public FeedServer(Path root, int port) throws IOException {
        Path base = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String rawQuery = exchange.getRequestURI().getRawQuery();
            List<String> tags = new ArrayList<>();
            List<String> orders = new ArrayList<>();
            List<String> views = new ArrayList<>();
            String query = rawQuery == null ? null : lookupQuery(rawQuery, tags, orders, views);
            Path file = base.resolve(path).normalize();
            Path byQuery = query == null ? null
                    : base.resolve(path + "@" + URLDecoder.decode(query, StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9=._-]+", "_")).normalize();
            if (byQuery != null && byQuery.startsWith(base) && Files.isRegularFile(byQuery)) {
                file = byQuery;
            }
            if (!file.startsWith(base) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                String type = URLConnection.guessContentTypeFromName(file.toString());
                if (type == null || !type.matches("(image|audio|video)/.*")) {
                    String text = Searches.answer(path, query, new String(body, StandardCharsets.UTF_8)
                            .replace("{{base}}", url()));
                    if (text.contains(BOOKMARKS)) {
                        text = text.replace(BOOKMARKS, bookmarkedCards(file.getParent()));
                    }
                    for (String tag : tags) {
                        text = keepTagged(text, tag);
                    }
                    for (String order : orders) {
                        text = sortedBy(text, order);
                    }
                    text = withSelectedFilters(text, tags, orders);
                    text = withSelectedViewOptions(text, views);
                    body = text.getBytes(StandardCharsets.UTF_8);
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
        server.createContext("/deeplink/", new WebDeepLinks());
        server.createContext("/preferences/", preferences::handle);
        server.createContext("/search/results", new ContentSearch(base)::handle);
        topics = new TopicSocket();
        server.createContext("/fastcast/", this::fastcast);
        server.start();
    }

    /** The query without its "tag", "order" and "view" parameters, which go to [tags], [orders] and [views]; null when nothing is left. */
    private static String lookupQuery(String rawQuery, List<String> tags, List<String> orders, List<String> views) {
        List<String> rest = new ArrayList<>();
        for (String parameter : rawQuery.split("&")) {
            if (parameter.startsWith("tag=")) {
                tags.add(URLDecoder.decode(parameter.substring(4), StandardCharsets.UTF_8));
            } else if (parameter.startsWith("order=")) {
                orders.add(URLDecoder.decode(parameter.substring(6), StandardCharsets.UTF_8));
            } else if (parameter.startsWith("view=")) {
                views.add(URLDecoder.decode(parameter.substring(5), StandardCharsets.UTF_8));
            } else if (!parameter.isEmpty()) {
                rest.add(parameter);
            }
        }
        return rest.isEmpty() ? null : String.join("&", rest);
    }

    /** The JSON text whose "contentSiftingInfo" names the "tag" and "order" it was served with as its "selectedFilters". */
    static String withSelectedFilters(String json, List<String> tags, List<String> orders) {
        int key = json.indexOf("\"contentSiftingInfo\"");
        int open = key < 0 ? -1 : json.indexOf('{', key);
        if (tags.isEmpty() && orders.isEmpty() || !json.trim().startsWith("{")) {
            return json;
        }
        if (open < 0) {
            // A page that offers no filters (a next page) still names those it was served with.
            int start = json.indexOf('{');
            return withSelectedFilters(json.substring(0, start + 1) + "\"contentSiftingInfo\": {}," + json.substring(start + 1), tags, orders);
        }
        List<String> chosen = new ArrayList<>();
        for (String tag : tags) {
            chosen.add("\"tag\": \"" + tag + "\"");
        }
        for (String order : orders) {
            chosen.add("\"order\": \"" + order + "\"");
        }
        boolean empty = json.substring(open + 1).trim().startsWith("}");
        return json.substring(0, open + 1) + "\"selectedFilters\": {" + String.join(",", chosen) + "}" + (empty ? "" : ",")
                + json.substring(open + 1);
    }

    /** The JSON text whose "contentSiftingInfo" (added where the page has none) names the "view" it was served with as its "selectedViewOptions". */
    static String withSelectedViewOptions(String json, List<String> views) {
        if (views.isEmpty() || !json.trim().startsWith("{")) {
            return json;
        }
        if (!json.contains("\"contentSiftingInfo\"")) {
            int start = json.indexOf('{');
            json = json.substring(0, start + 1) + "\"contentSiftingInfo\": {}," + json.substring(start + 1);
        }
        int open = json.indexOf('{', json.indexOf("\"contentSiftingInfo\""));
        List<String> chosen = new ArrayList<>();
        for (String view : views) {
            chosen.add("\"view\": \"" + view + "\"");
        }
        boolean empty = json.substring(open + 1).trim().startsWith("}");
        return json.substring(0, open + 1) + "\"selectedViewOptions\": {" + String.join(",", chosen) + "}" + (empty ? "" : ",")
                + json.substring(open + 1);
    }

    /** The JSON text with only the entries of its first "components" list whose "tags" name the tag. */
    static String keepTagged(String json, String tag) {
        return withEntries(json, entries -> entries.removeIf(entry -> !ownField(entry, "tags").contains("\"" + tag + "\"")));
    }

    /** The JSON text with the entries of its first "components" list ordered by their own number [field]. */
    static String sortedBy(String json, String field) {
        return withEntries(json, entries -> entries.sort(java.util.Comparator.comparingDouble(entry -> {
            String value = ownField(entry, field);
            return value.matches("-?[0-9.]+") ? Double.parseDouble(value) : Double.MAX_VALUE;
        })));
    }

    /** The JSON text with the entries of its first "components" list changed by [change]. */
    private static String withEntries(String json, java.util.function.Consumer<List<String>> change) {
        int key = json.indexOf("\"components\"");
        int open = key < 0 ? -1 : json.indexOf('[', key);
        if (open < 0) {
            return json;
        }
        int close = matching(json, open);
        List<String> kept = new ArrayList<>();
        for (int i = open + 1; i < close; i++) {
            if (json.charAt(i) == '{') {
                int end = matching(json, i);
                kept.add(json.substring(i, end + 1));
                i = end;
            }
        }
        change.accept(kept);
        return json.substring(0, open + 1) + String.join(",", kept) + json.substring(close);
    }

    /** The text of the entry's own [field]'s value (not a nested one's), or "". */
    private static String ownField(String entry, String field) {
        int depth = 0;
        for (int i = 0; i < entry.length(); i++) {
            char c = entry.charAt(i);
            if (c == '"') {
                if (depth == 1 && entry.startsWith("\"" + field + "\"", i)) {
                    int start = entry.indexOf(':', i) + 1;
                    while (Character.isWhitespace(entry.charAt(start))) {
                        start++;
                    }
                    char first = entry.charAt(start);
                    int end = first == '[' || first == '{' ? matching(entry, start) + 1
                            : first == '"' ? endOfString(entry, start) + 1
                            : entry.substring(start).split("[,}\\s]", 2)[0].length() + start;
                    return entry.substring(start, end);
                }
                i = endOfString(entry, i);
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            }
        }
        return "";
    }

    /** The index of the bracket or brace that closes the one at [open]. */
    private static int matching(String json, int open) {
        int depth = 0;
        for (int i = open; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                i = endOfString(json, i);
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && --depth == 0) {
                return i;
            }
        }
        return json.length() - 1;
    }

    /** The index of the quote that ends the string starting at [quote]. */
    private static int endOfString(String json, int quote) {
        for (int i = quote + 1; i < json.length(); i++) {
            if (json.charAt(i) == '\\') {
                i++;
            } else if (json.charAt(i) == '"') {
                return i;
            }
        }
        return json.length() - 1;
    }

    private final SessionApi sessionApi = new SessionApi();

    private final Preferences preferences = new Preferences();

    /** The text in a page ("components": "{{bookmarks}}") that is served as the list of the user's bookmarked cards. */
    private static final String BOOKMARKS = "\"{{bookmarks}}\"";

    /**
     * The JSON list of the cards ("type": "card") of the pages in [folder] whose content id a bookmark of the user
     * names, in the bookmarks' order; a bookmark no page serves a card of is left out.
     */
    private String bookmarkedCards(Path folder) throws IOException {
        java.util.Map<String, String> cards = new java.util.HashMap<>();
        try (java.util.stream.Stream<Path> pages = Files.list(folder).sorted()) {
            for (Path page : (Iterable<Path>) pages::iterator) {
                String json = Files.readString(page).replace("{{base}}", url());
                for (int i = 0; i < json.length(); i++) {
                    if (json.charAt(i) == '"') {
                        i = endOfString(json, i);
                    } else if (json.charAt(i) == '{') {
                        String entry = json.substring(i, matching(json, i) + 1);
                        if (ownField(entry, "type").equals("\"card\"")) {
                            cards.putIfAbsent(ownField(ownField(ownField(ownField(entry, "data"), "card"), "content"), "id"), entry);
                        }
                    }
                }
            }
        }
        List<String> saved = new ArrayList<>();
        for (String id : preferences.ids("bookmarks")) {
            if (cards.containsKey("\"" + id + "\"")) {
                saved.add(cards.get("\"" + id + "\""));
            }
        }
        return "[" + String.join(",", saved) + "]";
    }

    private final TopicSocket topics;

    /** The live-update socket this server names in its server-details answer. */
    public TopicSocket topics() {
        return topics;
    }

    /**
     * {@code GET /fastcast/serverdetails}: where the topic socket listens ({"ip", "securePort", "token",
     * "secure": false, as it speaks plain ws); {@code POST /fastcast/publish/TOPIC} with a JSON body
     * sends it on TOPIC and answers {"sent": sockets}.
     */
    private void fastcast(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String json;
        if (path.equals("/fastcast/serverdetails")) {
            json = "{\"ip\":\"127.0.0.1\",\"securePort\":" + topics.port() + ",\"token\":\"" + TopicSocket.TOKEN
                    + "\",\"secure\":false}";
        } else if (path.startsWith("/fastcast/publish/") && exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            json = "{\"sent\":" + topics.publish(path.substring("/fastcast/publish/".length()), body) + "}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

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
        topics.close();
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = new FeedServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at " + server.url());
    }
}
