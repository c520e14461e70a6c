/*
 * Stand-in for the game's strategy server (not rebuilt here): answers POST /csl/user/open/strategy with the
 * strategy of an organic user. Start it in-process with start(port), or alone with
 * `java stubs/strategy/StrategyServer.java [port]`; it listens on 127.0.0.1 only.
 */
package strategy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StrategyServer {
    /** The bodies that the server received, in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/csl/user/open/strategy", StrategyServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(body);
        System.out.println("StrategyServer " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        int status = "POST".equals(exchange.getRequestMethod()) && body.startsWith("{") ? 200 : 400;
        String answer = status == 200
                ? "{\"code\":0,\"msg\":\"success\",\"records\":{\"networkName\":\"Organic\",\"campaignName\":\"\","
                + "\"strategy\":\"0\",\"adGroup\":\"\",\"creative\":\"\"}}"
                : "{\"code\":400,\"msg\":\"a JSON body is posted here\"}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("StrategyServer listening on http://127.0.0.1:" + port);
    }
}
