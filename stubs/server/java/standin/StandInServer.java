package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the code names (the hosts in android-res.sh, which can't be had): one
 * HTTPS server on port 443 of the loopback address in target/hosts, whose certificate (target/standin.jks) carries those names. A
 * request goes to the handler routed for its Host and path. The JVM reaches it through
 * surefire's argLine only: jdk.net.hosts.file maps the hosts to loopback and the key store is the
 * trust store.
 */
public final class StandInServer {

    /** Kept in the system properties, so sandboxes with their own class loaders share one server. */
    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> routes() {
        synchronized (System.getProperties()) {
            Object routes = System.getProperties().get("standin.routes");
            if (routes == null) {
                routes = new ConcurrentHashMap<String, HttpHandler>();
                start((Map<String, HttpHandler>) routes);
                System.getProperties().put("standin.routes", routes);
            }
            return (Map<String, HttpHandler>) routes;
        }
    }

    public static void route(String host, String path, HttpHandler handler) {
        routes().put(host + path, handler);
    }

    private static void start(Map<String, HttpHandler> routes) {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByName("sdk.platform.example"), 443), 0); // the hosts file's address
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", exchange -> {
                String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
                HttpHandler handler = routes.get(host + exchange.getRequestURI().getPath());
                if (handler == null) {
                    respond(exchange, 404, "");
                } else {
                    handler.handle(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Parses a query string or a form body: name=value pairs joined by '&', URL-encoded. */
    public static Map<String, String> form(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
