package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the legacy app's search services (not to be had), used by FeedServer: the file at
 * a search's path is its one list, and a request with a query gets the part of that list the
 * query asks for.
 * <ul>
 * <li>{@code location/finder.json?q=TEXT} (location finder): the cities whose "query" (the name
 * the app lists) contains TEXT, ignoring case.</li>
 * <li>{@code search/api/headlines?types=..&cats=..&limits=N&sort=recent} (headline search): for
 * each category of {@code cats} in turn, its items of the {@code types} (article, video,
 * photogallery), newest first for sort=recent, at most N of each category.</li>
 * </ul>
 */
final class Searches {

    private static final Pattern CITY = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern CITY_NAME = Pattern.compile("\"query\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern ITEM = Pattern.compile("<item>.*?</item>", Pattern.DOTALL);
    private static final Map<String, String> TYPES = Map.of(
            "article", "Story", "video", "Video", "photogallery", "SlideShow");

    private Searches() {
    }

    /** The answer to path?query from the list the path's file holds (the list itself if path is no search). */
    static String answer(String path, String query, String list) {
        if (query == null) {
            return list;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        if (path.endsWith("location/finder.json")) {
            return cities(list, params.getOrDefault("q", ""));
        }
        if (path.endsWith("search/api/headlines")) {
            return headlines(list, params);
        }
        return list;
    }

    private static String cities(String list, String q) {
        List<String> found = new ArrayList<>();
        Matcher city = CITY.matcher(list);
        while (city.find()) {
            Matcher name = CITY_NAME.matcher(city.group());
            if (name.find() && name.group(1).toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                found.add(city.group());
            }
        }
        return "[" + String.join(",\n ", found) + "]\n";
    }

    private static String headlines(String list, Map<String, String> params) {
        List<String> items = new ArrayList<>();
        Matcher item = ITEM.matcher(list);
        while (item.find()) {
            items.add(item.group());
        }
        if (items.isEmpty()) {
            return list;
        }
        List<String> types = split(params.get("types")).stream()
                .map(type -> TYPES.getOrDefault(type.toLowerCase(Locale.ROOT), type))
                .collect(Collectors.toList());
        List<String> cats = split(params.get("cats"));
        int limit = params.containsKey("limits") ? Integer.parseInt(params.get("limits")) : Integer.MAX_VALUE;
        List<String> found = new ArrayList<>();
        for (String cat : cats.isEmpty() ? Arrays.asList((String) null) : cats) {
            found.addAll(items.stream()
                    .filter(i -> types.isEmpty() || types.stream().anyMatch(t -> t.equalsIgnoreCase(field(i, "type"))))
                    .filter(i -> cat == null || cat.equalsIgnoreCase(decode(field(i, "category"))))
                    .sorted("recent".equals(params.get("sort"))
                            ? Comparator.comparing(Searches::published).reversed() : (a, b) -> 0)
                    .limit(limit)
                    .collect(Collectors.toList()));
        }
        int start = list.indexOf(items.get(0));
        int end = list.lastIndexOf(items.get(items.size() - 1)) + items.get(items.size() - 1).length();
        return list.substring(0, start) + String.join("\n", found) + list.substring(end);
    }

    private static List<String> split(String values) {
        return values == null || values.isEmpty() ? List.of() : Arrays.asList(values.split(","));
    }

    private static String field(String item, String name) {
        Matcher value = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(item);
        return value.find() ? value.group(1) : "";
    }

    private static Date published(String item) {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US).parse(field(item, "pubDate"));
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
