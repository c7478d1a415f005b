// Stand-in for the app's server: a small HTTP server on a loopback port with in-memory state.
package com.garrilix.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server: a small HTTP server on a loopback port with in-memory state.
 * Every route takes the form parameters and answers {"code":200,"msg":"ok","data":...}; a
 * refused request answers its own code and message. A page answers plain HTML.
 */
public class StubServer {

    public interface Route {
        Object handle(Map<String, String> params) throws ApiError;
    }

    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final StubState state = new StubState();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer http;

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        DramaRoutes.register(server);
        ConfigRoutes.register(server);
        SignInRoutes.register(server);
        QuizRoutes.register(server);
        RedEnvelopeRoutes.register(server);
        HomeRoutes.register(server);
        WithdrawRoutes.register(server);
        server.page("/kf", "人工客服", "您好，请问有什么可以帮您？");
        server.state.kfUrl = server.url() + "/kf";
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A plain HTML page at path. */
    public void page(String path, String title, String text) {
        pages.put(path, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>");
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String page = pages.get(exchange.getRequestURI().getPath());
        if (page != null) {
            send(exchange, "text/html; charset=utf-8", page);
            return;
        }
        Map<String, Object> answer = new HashMap<>();
        Route route = routes.get(exchange.getRequestURI().getPath());
        try {
            if (route == null) {
                throw new ApiError(404, "no such path");
            }
            Object data;
            synchronized (state) {
                data = route.handle(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            answer.put("code", 200);
            answer.put("msg", "ok");
            answer.put("data", data);
        } catch (ApiError e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer));
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
