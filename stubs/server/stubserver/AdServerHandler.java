package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * The Outbid ad server under /rest/api/cached/.
 *
 * GET getApp (header appId) answers that app's object from stubs/data/outbid-apps.json, an
 * object keyed by app id, as is; an unknown app gets 404.
 *
 * GET bidData (headers appId, type, ad_unit, net, rnd) answers
 * {"status": ..., "bid_value": ..., "fallback": [...]} for a known app (404 for an unknown one):
 * with a numeric rnd (the random bucket) the status is "SUC" and the bid value is rnd itself;
 * without one the status is "NO_BID" and there is no bid value. The fallback list is the
 * comma-separated "net" header in order, or ["admob"] when it is empty.
 */
public class AdServerHandler implements HttpHandler {
    private static final String DATA_FILE = "outbid-apps.json";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                StubServer.reply(exchange, 405, "");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String app = appObject(exchange.getRequestHeaders().getFirst("appId"));
            if (path.endsWith("/getApp")) {
                if (app == null) {
                    StubServer.reply(exchange, 404, "");
                } else {
                    json(exchange, app);
                }
            } else if (path.endsWith("/bidData")) {
                if (app == null) {
                    StubServer.reply(exchange, 404, "");
                } else {
                    json(exchange, bidData(exchange.getRequestHeaders().getFirst("rnd"), exchange.getRequestHeaders().getFirst("net")));
                }
            } else {
                StubServer.reply(exchange, 404, "");
            }
        } finally {
            exchange.close();
        }
    }

    static String bidData(String rnd, String net) {
        StringBuilder out = new StringBuilder("{");
        String bid = rnd == null ? "" : rnd.trim();
        if (bid.matches("[0-9]+")) {
            out.append("\"status\":\"SUC\",\"bid_value\":").append(quote(bid));
        } else {
            out.append("\"status\":\"NO_BID\"");
        }
        out.append(",\"fallback\":[");
        int count = 0;
        if (net != null) {
            for (String name : net.split(",")) {
                if (!name.trim().isEmpty()) {
                    out.append(count++ == 0 ? "" : ",").append(quote(name.trim()));
                }
            }
        }
        if (count == 0) {
            out.append(quote("admob"));
        }
        return out.append("]}").toString();
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StubServer.reply(exchange, 200, body);
    }

    /**
     * The text of the data file's member named appId when it is an object, else null.
     */
    static String appObject(String appId) throws IOException {
        if (appId == null) {
            return null;
        }
        String text = StubServer.data(DATA_FILE);
        int i = skipSpace(text, 0);
        if (i >= text.length() || text.charAt(i) != '{') {
            throw new IOException(DATA_FILE + " is not a JSON object");
        }
        i = skipSpace(text, i + 1);
        while (i < text.length() && text.charAt(i) == '"') {
            int keyEnd = endOfValue(text, i);
            String key = text.substring(i + 1, keyEnd - 1);
            i = skipSpace(text, keyEnd);
            if (i >= text.length() || text.charAt(i) != ':') {
                break;
            }
            int valueStart = skipSpace(text, i + 1);
            int valueEnd = endOfValue(text, valueStart);
            if (key.equals(appId) && text.charAt(valueStart) == '{') {
                return text.substring(valueStart, valueEnd);
            }
            i = skipSpace(text, valueEnd);
            if (i < text.length() && text.charAt(i) == ',') {
                i = skipSpace(text, i + 1);
            }
        }
        return null;
    }

    private static int skipSpace(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * The index just past the JSON value starting at start: a string, an object or array (strings
     * inside are skipped whole), or a bare literal.
     */
    private static int endOfValue(String text, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
                if (depth < 0) {
                    return i;
                }
            } else if (depth == 0 && (c == ',' || Character.isWhitespace(c))) {
                return i;
            }
        }
        return text.length();
    }

    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
