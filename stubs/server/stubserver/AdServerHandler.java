package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Replacement for the Outbid ad server under /rest/api/cached/, for the apps that have a file
 * stubs/data/outbid-app-ID.json (404 for another appId header). GET getApp answers the app's ad
 * units from that file. GET bidData (headers appId, type, ad_unit, net, rnd) answers the status,
 * the bid and the fallback list: with a numeric rnd (the random bucket) the status is "SUC" and
 * the bid value is rnd, without one the status is "NO_BID"; the fallback list is the "net" header
 * in order, or admob when it is empty.
 */
class AdServerHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String file = "outbid-app-" + headers.getFirst("appId") + ".json";
        if (!Files.exists(Paths.get("stubs/data", file))) {
            StubServer.reply(exchange, 404, "");
        } else if (exchange.getRequestURI().getPath().endsWith("/getApp")) {
            StubServer.reply(exchange, 200, StubServer.data(file));
        } else {
            String rnd = headers.getFirst("rnd");
            String net = headers.getFirst("net");
            String bid = rnd != null && rnd.matches("[0-9]+") ? "\"status\":\"SUC\",\"bid_value\":\"" + rnd + "\"" : "\"status\":\"NO_BID\"";
            String fallback = net == null || net.isEmpty() ? "admob" : net.replace(",", "\",\"");
            StubServer.reply(exchange, 200, "{" + bid + ",\"fallback\":[\"" + fallback + "\"]}");
        }
    }
}
