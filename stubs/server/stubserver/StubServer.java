package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement servers for the hosts the app names (stubs/hosts maps them to 127.0.0.1): one
 * server on 127.0.0.1:80 and, with stubs/keystore.p12, on 127.0.0.1:443, routing by path to the
 * remote config, the Outbid ad server, the Veedi feed and the analytics collect endpoint.
 * Started once per JVM.
 */
public class StubServer {
    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<>();
    private static boolean started;
    /** While set, every request is dropped unanswered, as if the network were down. */
    public static volatile boolean offline;

    static {
        ROUTES.put("/api/remoteconfig.php", new RemoteConfigHandler());
        ROUTES.put("/mobile/v1.3/player/server/Feed.php", new VeediFeedHandler());
        ROUTES.put("/collect", new CollectHandler());
        ROUTES.put("/rest/api/cached/", new AdServerHandler());
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now: once Robolectric puts Conscrypt first among the
        // security providers, their EC group set-up fails.
        ssl.createSSLEngine();
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (Map.Entry<String, HttpHandler> route : ROUTES.entrySet()) {
            HttpHandler handler = exchange -> {
                if (offline) {
                    exchange.close();
                } else {
                    route.getValue().handle(exchange);
                }
            };
            http.createContext(route.getKey(), handler);
            https.createContext(route.getKey(), handler);
        }
        http.start();
        https.start();
        started = true;
    }

    /** The query parameters of a request, undecoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return params;
    }

    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
