// Stand-in for the real backend, which cannot be had: a small HTTP server on 127.0.0.1 that the app, the tests and the start talk to.
package com.telderix.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves, at the addresses of server.properties (classpath): POST serverUrl (the router: form parameters,
 * checked appKey, sign and accessToken, dispatched on "method"), GET upgradeUrl (the upgrade check) and GET
 * ipServiceUrl/city and /myip (the position service). State comes from seed.json in the directory of the
 * system property "standin.dir" (default "stubs/server", relative to the working directory).
 */
public final class StandInServer {

    /** Methods called before login, so without accessToken. */
    static final Set<String> NO_TOKEN = new HashSet<>(Arrays.asList(
            "telderix.elife.user.login",
            "telderix.elife.user.register.sendMobileCode",
            "telderix.elife.user.register"));

    /** Upload parameters ("type@Base64"), which the app adds after signing, as the real backend leaves them out of the sign. */
    static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("file"));

    private final Map<String, Api.Handler> methods = new HashMap<>();
    private final Store store;
    private final String appKey;
    private final String appSecret;
    private final HttpServer http;

    private StandInServer(Properties settings, Store store) throws IOException {
        this.store = store;
        appKey = settings.getProperty("appKey");
        appSecret = settings.getProperty("appSecret");
        UserMethods.register(methods);
        IndexMethods.register(methods);
        SecurityMethods.register(methods);
        RegisterMethods.register(methods);
        GameMethods.register(methods);
        OpenCardMethods.register(methods);
        SettingsMethods.register(methods);
        BuyBaseMethods.register(methods);
        LifeRechargeMethods.register(methods);
        OrderMethods.register(methods);
        MessageMethods.register(methods);
        FinanceMethods.register(methods);
        RechargeMethods.register(methods);

        URI router = URI.create(settings.getProperty("serverUrl"));
        http = HttpServer.create(new InetSocketAddress(router.getHost(), router.getPort()), 0);
        http.createContext(router.getPath(), this::router);
        http.createContext(URI.create(settings.getProperty("upgradeUrl")).getPath(), this::upgrade);
        http.createContext(URI.create(settings.getProperty("ipServiceUrl")).getPath(), this::position);
    }

    /** Starts a server with fresh state from the seed. */
    public static StandInServer start() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server.properties")) {
            if (in == null) {
                throw new IOException("server.properties is not on the classpath");
            }
            settings.load(in);
        }
        Store store;
        try {
            store = Store.load(Paths.get(System.getProperty("standin.dir", "stubs/server")));
        } catch (GeneralSecurityException e) {
            throw new IOException("bad key in keys.properties", e);
        }
        StandInServer server = new StandInServer(settings, store);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code the stand-in SMS gateway sent to the number, or null: what its owner reads on his phone. */
    public String smsTo(String mobile) {
        for (int i = store.smsSent.size() - 1; i >= 0; i--) {
            if (store.smsSent.get(i).mobile.equals(mobile)) {
                return store.smsSent.get(i).code;
            }
        }
        return null;
    }

    /** Starts the server and leaves it running (its dispatcher thread keeps the JVM alive). */
    public static void main(String[] args) throws IOException {
        StandInServer server = start();
        System.out.println("stand-in server listening on " + server.http.getAddress());
    }

    private void router(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Api.ApiError("5", "HTTP方法被禁止", "请使用POST");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = dispatch(parseForm(body));
        } catch (Api.ApiError e) {
            reply = e.toJson();
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Api.ApiError("1", "服务不可用", String.valueOf(e)).toJson();
        }
        send(exchange, reply);
    }

    private JsonObject dispatch(Map<String, String> params) throws Api.ApiError {
        String key = params.get("appKey");
        if (key == null || key.isEmpty()) {
            throw Api.missing("appKey");
        }
        if (!key.equals(appKey)) {
            throw new Api.ApiError("23", "无效的appKey参数", "appKey参数无效");
        }
        String sign = params.get("sign");
        if (sign == null || sign.isEmpty()) {
            throw Api.missing("sign");
        }
        if (!sign.equals(sign(params))) {
            throw new Api.ApiError("25", "无效签名", "sign参数无效");
        }
        String method = params.get("method");
        if (method == null || method.isEmpty()) {
            throw Api.missing("method");
        }
        Api.Handler handler = methods.get(method);
        if (handler == null) {
            throw new Api.ApiError("27", "不存在的方法名", "不存在的方法名：" + method);
        }
        Store.Session session = null;
        if (!NO_TOKEN.contains(method)) {
            String token = params.get("accessToken");
            if (token == null || token.isEmpty()) {
                throw Api.missing("accessToken");
            }
            session = store.sessions.get(token);
            if (session == null) {
                throw new Api.ApiError("101", "登录已失效，请重新登录", "accessToken无效");
            }
        }
        return handler.handle(new Api.Call(params, session, store));
    }

    /** Upper-case hex SHA-1 of appSecret + key+value of each parameter but sign, in key order + appSecret. */
    private String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder(appSecret);
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey()) && !UNSIGNED.contains(entry.getKey())) {
                text.append(entry.getKey()).append(entry.getValue());
            }
        }
        text.append(appSecret);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%040X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET upgradeUrl&currentVersion=…&packageName=…&appKey=…: offers the seeded release when it is newer. */
    private void upgrade(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        JsonObject reply;
        if (!appKey.equals(params.get("appKey"))) {
            reply = new Api.ApiError("23", "无效的appKey参数", "appKey参数无效").toJson();
        } else {
            Store.Release release = store.release;
            String current = params.get("currentVersion");
            JsonObject data = new JsonObject();
            data.addProperty("canUpgrade", release.packageName.equals(params.get("packageName"))
                    && current != null && compareVersions(release.releaseVersion, current) > 0);
            data.addProperty("releaseVersion", release.releaseVersion);
            data.addProperty("url", release.url);
            data.addProperty("must", release.must);
            reply = Api.ok(data);
        }
        send(exchange, reply);
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a part that is not a number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(versionPart(left, i), versionPart(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** GET ipServiceUrl/city?lat=&lng= (the nearest seeded city within one degree) and ipServiceUrl/myip (the city seeded for the caller's address). */
    private void position(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String city = "";
        if (path.endsWith("/city")) {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            try {
                double lat = Double.parseDouble(params.getOrDefault("lat", ""));
                double lng = Double.parseDouble(params.getOrDefault("lng", ""));
                double best = 1.0;
                for (Store.IpCity row : store.ipCities) {
                    double distance = Math.hypot(row.lat - lat, row.lng - lng);
                    if (distance <= best) {
                        best = distance;
                        city = row.city;
                    }
                }
            } catch (NumberFormatException e) {
                city = "";
            }
        } else if (path.endsWith("/myip")) {
            String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
            for (Store.IpCity row : store.ipCities) {
                if (caller.equals(row.ip)) {
                    city = row.city;
                }
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("city", city);
        send(exchange, reply);
    }

    /** Parses a=b&c=d (form body or query), URL-decoding keys and values as UTF-8. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
