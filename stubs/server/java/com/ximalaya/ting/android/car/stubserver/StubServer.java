// Stand-in for every backend host the app calls (content and pay API, login/OAuth, passport, NLU, location, log collector, time): one local HTTP server routed by path.
package com.ximalaya.ting.android.car.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1. Every host the app names arrives here with its path kept (HostSetting swaps scheme, host and
 * port for the base URL), so routes are matched on the path alone. Answers are JSON bodies that Gson reads straight
 * into the app's models; failures use the error shape of car.base.ErrorResponse.
 */
public class StubServer {
    static final String S = "/iot/openapi-smart-device-api";
    static final String P = "/iot/openapi-smart-device-pay-api";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    final Catalog catalog;

    public StubServer(int port) throws IOException {
        catalog = Catalog.load();
        ContentHandlers.register(this);
        UserHandlers.register(this);
        LoginHandlers.register(this);
        PayHandlers.register(this);
        ServiceHandlers.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server listening at " + server.getBaseUrl());
    }

    /** Registers a route; "{name}" segments match any one segment. "*" as method matches every method. */
    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A handler failure that reaches the client as the error JSON. */
    static class ApiError extends RuntimeException {
        final int status;
        final int errorNo;
        final String error;

        ApiError(int status, String error, String message) {
            this(status, status, error, message);
        }

        /** With the open platform's own error number where it differs from the HTTP status. */
        ApiError(int status, int errorNo, String error, String message) {
            super(message);
            this.status = status;
            this.errorNo = errorNo;
            this.error = error;
        }
    }

    /** A raw answer: a status, headers and a body of any type. */
    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String[] parts, Handler handler) {
            this.method = method;
            this.parts = parts;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!"*".equals(this.method) && !this.method.equals(method) || path.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            Req req = new Req(ex, readAll(ex.getRequestBody()), catalog);
            if (!path.startsWith("/stub/")) {
                synchronized (catalog) {
                    catalog.logRequest(req);
                }
            }
            reply = null;
            String[] segments = path.split("/");
            for (Route route : routes) {
                Map<String, String> vars = route.match(ex.getRequestMethod(), segments);
                if (vars != null) {
                    req.vars.putAll(vars);
                    synchronized (catalog) {
                        reply = toReply(route.handler.handle(req));
                    }
                    break;
                }
            }
            if (reply == null) {
                throw new ApiError(404, "Not Found", "No handler for " + ex.getRequestMethod() + " " + path);
            }
        } catch (ApiError e) {
            reply = errorReply(e.status, e.errorNo, e.error, e.getMessage(), path);
        } catch (NumberFormatException e) {
            reply = errorReply(400, "Bad Request", "Bad number: " + e.getMessage(), path);
        } catch (Exception e) {
            reply = errorReply(500, "Internal Server Error", String.valueOf(e), path);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.getResponseHeaders().set("Date", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                .format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static Reply toReply(Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        String json = result instanceof JsonElement ? result.toString() : Catalog.GSON.toJson(result);
        return new Reply(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static Reply errorReply(int status, String error, String message, String path) {
        return errorReply(status, status, error, message, path);
    }

    static Reply errorReply(int status, int errorNo, String error, String message, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", System.currentTimeMillis());
        o.addProperty("status", status);
        o.addProperty("error", error);
        o.addProperty("message", message);
        o.addProperty("path", path);
        if (!path.startsWith("/iot/")) { // the open platform and OAuth hosts' error shape, as the SDK reads it
            o.addProperty("error_no", errorNo);
            o.addProperty("error_desc", message);
        }
        return new Reply(status, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: query and form parameters merged, path variables, headers and the raw body. */
    static class Req {
        final String method;
        final String path;
        final String base;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final byte[] body;
        /** The signed-in user named by the access_token, or 0. */
        final long uid;
        /** The access_token is one of a lapsed sign-in. */
        final boolean expired;

        Req(HttpExchange ex, byte[] body, Catalog catalog) {
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.body = body;
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("application/json") && body.length > 0 && body[0] == '{') {
                // the passport client posts its fields as a JSON object
                Catalog.GSON.fromJson(new String(body, StandardCharsets.UTF_8), com.google.gson.JsonObject.class).entrySet()
                        .forEach(e -> { if (e.getValue().isJsonPrimitive()) params.putIfAbsent(e.getKey(), e.getValue().getAsString()); });
            }
            String token = params.get("access_token");
            if (token == null && headers.get("authorization") != null) {
                token = headers.get("authorization").replaceFirst("(?i)^bearer ", "");
            }
            this.uid = catalog.uidForToken(token);
            this.expired = catalog.isLapsed(token);
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String str(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String str(String name, String def) {
            String v = str(name);
            return v == null ? def : v;
        }

        String required(String name) {
            String v = str(name);
            if (v == null) {
                throw new ApiError(400, "Bad Request", "Missing parameter " + name);
            }
            return v;
        }

        int intParam(String name, int def) {
            String v = str(name);
            return v == null ? def : (int) Double.parseDouble(v);
        }

        long longParam(String name, long def) {
            String v = str(name);
            return v == null ? def : Long.parseLong(v.trim());
        }

        long var(String name) {
            return Long.parseLong(vars.get(name));
        }

        /** The signed-in user, or a 401 when the access_token names none. */
        long user() {
            if (expired) {
                throw new ApiError(401, 206, "Unauthorized", "access_token expired");
            }
            if (uid == 0) {
                throw new ApiError(401, "Unauthorized", "No valid access_token");
            }
            return uid;
        }
    }
}
