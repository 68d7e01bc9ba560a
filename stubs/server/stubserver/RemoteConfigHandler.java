package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Replacement for the remote config server: GET /api/remoteconfig.php?gameName=... answers
 * key=value lines, adSDK among them, for the game named in stubs/data/remoteconfig.txt, and an
 * empty body for another game.
 */
class RemoteConfigHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String game = StubServer.query(exchange).get("gameName");
        StringBuilder body = new StringBuilder();
        for (String line : StubServer.data("remoteconfig.txt").split("\n")) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 2 && fields[0].equals(game)) {
                body.append("adSDK=").append(fields[1]).append('\n');
            }
        }
        StubServer.reply(exchange, 200, body.toString());
    }
}
