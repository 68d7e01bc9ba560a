package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the analytics collect endpoint: GET /collect takes an event, keeps and prints
 * its parameters, and answers 200.
 */
public class CollectHandler implements HttpHandler {
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> event = StubServer.query(exchange);
        System.out.println("collect: " + event);
        EVENTS.add(event);
        StubServer.reply(exchange, 200, "");
    }
}
