// Stand-in for the maker's servers: one small local HTTP server (com.sun.net.httpserver, loopback
// address, a given or a free port) that answers what the app asks of them, from a test's data or a
// parameters file, encoded the way the app's clients decode it (see ServerCodec):
//   /DbtRemoteConfig/getParameter/obtain  new online parameters
//       {"code":"0000","unixTimeStamp":<ms>,"zoneTime":"<tz>","paramValueMap":{...}}
//   /OpsServ/query.do                     old online parameters {"code":"0","opsContents":{...}}
//   /DbtRemoteConfig/appUpgrade/getStrategyInfo  upgrade strategy {"code":0,"data":{...}}
//   /FeedbackServer/feedback/new.do       a plain feedback page (GET), and its thanks (POST)
//   any other path                        echoes the posted data (postRequest)
// The app is pointed at it with the system property "hosts.base" = url() (see HostManager; start()
// without arguments sets it).
// Its threads are daemon threads; stop() ends it.
package com.weltaria.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalServer {

    /** Port the shipped host settings (assets/host_settings.properties) point at. */
    public static final int DEFAULT_PORT = 18080;

    public static final String PARAMS_PATH = "/DbtRemoteConfig/getParameter/obtain";
    public static final String OPS_PATH = "/OpsServ/query.do";
    public static final String STRATEGY_PATH = "/DbtRemoteConfig/appUpgrade/getStrategyInfo";
    public static final String FEEDBACK_PATH = "/FeedbackServer/feedback/new.do";

    // The keys the app's clients decrypt each answer with (OnlineConfigManager, OnlineConfigSync,
    // ConfigManager).
    static final String PARAMS_KEY = "REPLACE_WITH_KEY";
    static final String PARAMS_IV = "0000000000000000";
    static final String OPS_KEY = "AES_KEY_PLACEHOLDER";
    static final String OPS_IV = "0000000000000000";
    static final String STRATEGY_KEY = "YOUR_DECRYPT_KEY";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String host;

    private volatile Map<String, Object> params = Collections.emptyMap();
    private volatile Map<String, Object> opsParams;
    private final String zoneTime = defaultZoneTime();
    private volatile String strategy;
    private volatile String echoKey = "";
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private LocalServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        host = loopback.getHostAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LocalServer-worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    /**
     * Starts a server on the loopback address; port 0 takes a free port.
     */
    public static LocalServer start(int port) throws IOException {
        LocalServer s = new LocalServer(port);
        // The server's dispatcher thread takes the daemon state of the thread that starts it.
        Thread starter = new Thread(s.server::start, "LocalServer-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    /**
     * Starts a server for the app of the start command or a test: the port is the system property
     * "stub.server.port" (default: a free port), the parameters come from the JSON object file the
     * property "stub.server.params" names (if any), the upgrade strategy from the file
     * "stub.server.strategy" names (if any, as {@link #setStrategy(String)}), the echo key is
     * "stub.server.echoKey" (default ""), and the app is pointed at it by setting the system property
     * "hosts.base" to {@link #url()}.
     */
    public static LocalServer start() throws IOException {
        LocalServer s = start(Integer.getInteger("stub.server.port", 0));
        String paramsFile = System.getProperty("stub.server.params");
        if (paramsFile != null && !paramsFile.isEmpty()) {
            s.loadParams(paramsFile);
        }
        String strategyFile = System.getProperty("stub.server.strategy");
        if (strategyFile != null && !strategyFile.isEmpty()) {
            s.setStrategy(new String(Files.readAllBytes(Paths.get(strategyFile)), StandardCharsets.UTF_8));
        }
        s.setEchoKey(System.getProperty("stub.server.echoKey", ""));
        System.setProperty("hosts.base", s.url());
        return s;
    }

    /** scheme://host:port of this server, the value for the system property "hosts.base". */
    public String url() {
        return "http://" + host + ":" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Online parameters served by both parameter endpoints (values: text, numbers, objects). */
    public LocalServer setParams(Map<String, ?> values) {
        params = values == null ? Collections.emptyMap() : new LinkedHashMap<>(values);
        return this;
    }

    /** Parameters read from a JSON object file, as {@link #setParams(Map)}. */
    public LocalServer loadParams(String jsonFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(jsonFile)), StandardCharsets.UTF_8);
        JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            values.put(e.getKey(), e.getValue());
        }
        params = values;
        return this;
    }

    /** Parameters of the old endpoint only, when they should differ (null: the same as setParams). */
    public LocalServer setOpsParams(Map<String, ?> values) {
        opsParams = values == null ? null : new LinkedHashMap<>(values);
        return this;
    }

    /**
     * The upgrade strategy: a ConfigBean JSON object, served as {"code":0,"data":<json>}, or a
     * whole answer (an object with a "data" member) served as it is. null: no update.
     */
    public LocalServer setStrategy(String json) {
        strategy = json;
        return this;
    }

    /** Key the echo is encrypted with, as the postRequest key; "" sends them plain. */
    public LocalServer setEchoKey(String key) {
        echoKey = key == null ? "" : key;
        return this;
    }

    /** How many requests reached a path. */
    public int requestCount(String path) {
        AtomicInteger n = counts.get(path);
        return n == null ? 0 : n.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String body = readBody(exchange.getRequestBody());
            Map<String, String> fields = parseForm(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                fields.putAll(parseForm(body));
            }
            String encoded = fields.get("ENCODE_DATA");
            String data = encoded != null ? ServerCodec.decodeData(encoded) : body;
            counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();

            switch (path) {
                case PARAMS_PATH: {
                    String sign = fields.get("sign");
                    if (sign != null && !sign.equals(ServerCodec.md5Hex(data))) {
                        send(exchange, 400, "text/plain", "bad sign");
                        return;
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("code", "0000");
                    answer.addProperty("unixTimeStamp", System.currentTimeMillis());
                    answer.addProperty("zoneTime", zoneTime);
                    answer.add("paramValueMap", new Gson().toJsonTree(params));
                    send(exchange, 200, "text/plain", ServerCodec.encrypt(answer.toString(), PARAMS_KEY, PARAMS_IV));
                    return;
                }
                case OPS_PATH: {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("code", "0");
                    answer.add("opsContents", new Gson().toJsonTree(opsParams != null ? opsParams : params));
                    send(exchange, 200, "text/plain", ServerCodec.encrypt(answer.toString(), OPS_KEY, OPS_IV));
                    return;
                }
                case STRATEGY_PATH: {
                    send(exchange, 200, "text/plain", ServerCodec.encrypt(strategyAnswer(), STRATEGY_KEY, null));
                    return;
                }
                case FEEDBACK_PATH: {
                    if ("POST".equals(exchange.getRequestMethod())) {
                        send(exchange, 200, "text/html", page("Feedback", "<p>Thank you, your feedback was sent.</p>"
                                + "<p><a href=\"javascript:close2()\">Close</a></p>"));
                    } else {
                        send(exchange, 200, "text/html", page("Feedback",
                                "<form method=\"post\">"
                                        + "<p><textarea name=\"content\" rows=\"6\" style=\"width:100%\" placeholder=\"Your feedback\"></textarea></p>"
                                        + "<p><button type=\"submit\">Send</button> "
                                        + "<button type=\"button\" onclick=\"close2()\">Close</button></p>"
                                        + "</form>"));
                    }
                    return;
                }
                default: {
                    send(exchange, 200, "text/plain", echoKey.isEmpty() ? data : ServerCodec.encrypt(data, echoKey, null));
                }
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private String strategyAnswer() {
        String json = strategy;
        if (json == null) {
            return "{\"code\":0,\"data\":{\"isUpdate\":false}}";
        }
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        if (obj.has("data")) {
            return obj.toString();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", obj);
        return answer.toString();
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title>"
                + "<script>function close2(){if(window.FeedBackAct){FeedBackAct.finish2();}else{history.back();}}</script>"
                + "</head><body><h2>" + title + "</h2>" + content + "</body></html>";
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The server's UTC offset in hours, e.g. "+8" or "-3:30". */
    private static String defaultZoneTime() {
        int minutes = TimeZone.getDefault().getRawOffset() / 60000;
        String sign = minutes < 0 ? "-" : "+";
        minutes = Math.abs(minutes);
        return sign + (minutes / 60) + (minutes % 60 == 0 ? "" : String.format(":%02d", minutes % 60));
    }
}
