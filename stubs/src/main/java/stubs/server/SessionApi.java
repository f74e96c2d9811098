package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the modern app's session API (under /session/ of FeedServer): answers from the request.
 * POST session/refresh {"account": {"id", "origin"}} gives a token for the account;
 * POST session/register {"token", "receipts": [...]} keeps the receipts posted for the token's account
 * (for the server's run) and gives a new token naming how many it holds; POST session/migrate
 * (header Authorization "Bearer NEW", query token=OLD) moves the old account's receipts to the new one.
 * Tokens are unsigned JWTs: {"sub": account id, "exp": now + 1 h in seconds, "receipts": count}.
 */
final class SessionApi implements HttpHandler {
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern TOKEN = Pattern.compile("\"token\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern SUB = Pattern.compile("\"sub\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern RECEIPT = Pattern.compile("\"receipt\"\\s*:\\s*\"([^\"]*)\"");

    private final Map<String, List<String>> receipts = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
        } else if (path.endsWith("/refresh") && find(ID, body) != null) {
            respond(exchange, "{\"token\": \"" + token(find(ID, body)) + "\"}");
        } else if (path.endsWith("/register") && subject(find(TOKEN, body)) != null) {
            String account = subject(find(TOKEN, body));
            Matcher receipt = RECEIPT.matcher(body);
            while (receipt.find()) {
                receipts.computeIfAbsent(account, k -> new ArrayList<>()).add(receipt.group(1));
            }
            respond(exchange, "{\"token\": \"" + token(account) + "\"}");
        } else if (path.endsWith("/migrate")) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String query = exchange.getRequestURI().getQuery();
            String to = auth == null ? null : subject(auth.replaceFirst("^Bearer ", ""));
            String from = query == null ? null : subject(query.replaceFirst("^token=", ""));
            if (to == null) {
                exchange.sendResponseHeaders(401, -1);
            } else {
                List<String> moved = from == null ? null : receipts.remove(from);
                if (moved != null) receipts.computeIfAbsent(to, k -> new ArrayList<>()).addAll(moved);
                exchange.sendResponseHeaders(204, -1);
            }
        } else {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    /** The receipts kept for an account. */
    List<String> receipts(String account) {
        return receipts.getOrDefault(account, List.of());
    }

    private String token(String account) {
        long exp = System.currentTimeMillis() / 1000 + 3600;
        String claims = "{\"sub\":\"" + account + "\",\"exp\":" + exp + ",\"receipts\":" + receipts(account).size() + "}";
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static String subject(String token) {
        if (token == null || token.split("\\.").length < 2) return null;
        try {
            return find(SUB, new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String find(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static void respond(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
