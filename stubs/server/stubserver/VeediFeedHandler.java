package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Replacement for the Veedi feed: GET /mobile/v1.3/player/server/Feed.php?id=N answers the
 * settings of game N from stubs/data/veedi-feed-N.json, and an empty body for an unknown game.
 */
class VeediFeedHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = "veedi-feed-" + StubServer.query(exchange).get("id") + ".json";
        boolean known = Files.exists(Paths.get("stubs/data", name));
        StubServer.reply(exchange, 200, known ? StubServer.data(name) : "");
    }
}
