/*
 * Stand-in for the app's licence (activation) server. It always refuses: an activation request
 * (POST /api/dtpBiology) gets a refusal code with a message, and the re-check of a stored code
 * (GET /api/dtpBiology/<code>) answers that the code is revoked (status 2). With no code in the
 * path there is nothing to look up: 404.
 * Run: java stubs/licence/LicenceServer.java [port]; the app finds it through the system
 * property activation.server=http://127.0.0.1:<port>.
 */
package licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServer {
    private static final String PATH = "/api/dtpBiology";

    /** Starts the server on the loopback port (0: any free one) and returns it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, LicenceServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().substring(PATH.length()).replaceFirst("^/", "");
        exchange.getRequestBody().readAllBytes();
        if (exchange.getRequestMethod().equals("POST") && code.isEmpty()) {
            reply(exchange, 200, "{\"code\": 1, \"message\": \"This code can't be activated.\"}");
        } else if (exchange.getRequestMethod().equals("GET") && !code.isEmpty()) {
            reply(exchange, 200, "{\"status\": 2, \"message\": \"This activation has been revoked.\"}");
        } else {
            reply(exchange, 404, "{}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Licence server stand-in at http://127.0.0.1:" + server.getAddress().getPort());
    }
}
