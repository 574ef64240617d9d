package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the tracking server the app talks to (not available here): a small HTTP server on
 * this machine's loopback address (127.0.0.1), JDK only, serving the calls of the app's
 * network.BaseViewModel with the JSON shape of network.ApiResponse / model.LoginData:
 * - POST /api/login and /api/checkDevice (serverIp, serverPort, deviceId): a device id listed in
 *   the devices file (one id a line, read on each request) gets success and a fresh random access
 *   token, which becomes that device's current token; any other id gets success false.
 * - POST /api/data (liveData, historyData) with header "Authorization: Bearer <token>": accepted
 *   only with the current token of a device still listed. Each record (the payloads split on ';')
 *   is kept and printed on standard output, one a line: "LIVE <deviceId> <record>" or
 *   "HISTORY <deviceId> <record>". Other messages go to standard error.
 * Run: java stubs/server/trackingserver/TrackingServer.java <port> <devices file>
 * In process (tests): start(port, devicesFile), records(), stop().
 */
public final class TrackingServer {

    private final HttpServer server;
    private final Path devicesFile;
    private final SecureRandom random = new SecureRandom();
    /** Current token of each device that logged in. */
    private final Map<String, String> tokens = new HashMap<>();
    /** The record lines printed so far, oldest first. */
    private final List<String> records = new ArrayList<>();

    private TrackingServer(HttpServer server, Path devicesFile) {
        this.server = server;
        this.devicesFile = devicesFile;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/trackingserver/TrackingServer.java <port> <devices file>");
            System.exit(2);
        }
        TrackingServer trackingServer = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.err.println("Tracking server stand-in listening on http://" + trackingServer.server.getAddress().getHostString()
                + ":" + trackingServer.server.getAddress().getPort() + "/ (devices file " + args[1] + ")");
    }

    /** Starts a server on the loopback address at port, accepting the device ids listed in devicesFile. */
    public static TrackingServer start(int port, Path devicesFile) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        TrackingServer trackingServer = new TrackingServer(httpServer, devicesFile);
        httpServer.createContext("/", trackingServer::handle);
        httpServer.start();
        return trackingServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The record lines printed so far ("LIVE <deviceId> <record>" / "HISTORY <deviceId> <record>"). */
    public synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, failure("Only POST is served"));
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (path) {
                case "/api/login":
                case "/api/checkDevice":
                    respond(exchange, 200, login(path, form.getOrDefault("deviceId", "").trim()));
                    break;
                case "/api/data":
                    respond(exchange, 200, data(exchange.getRequestHeaders().getFirst("Authorization"),
                            form.getOrDefault("liveData", ""), form.getOrDefault("historyData", "")));
                    break;
                default:
                    respond(exchange, 404, failure("No such call: " + path));
            }
        } catch (RuntimeException | IOException e) {
            System.err.println("Request failed: " + e);
            respond(exchange, 500, failure("Server error: " + e));
        }
    }

    private synchronized String login(String path, String deviceId) throws IOException {
        if (deviceId.isEmpty()) {
            return failure("Missing deviceId");
        }
        if (!listedDevices().contains(deviceId)) {
            System.err.println(path + ": refused device " + deviceId);
            return failure("Device " + deviceId + " is not registered on this server");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(deviceId, token);
        System.err.println(path + ": accepted device " + deviceId);
        return "{\"success\":true,\"message\":\"Device " + escape(deviceId) + " accepted\",\"data\":{\"accessToken\":\""
                + token + "\"}}";
    }

    private synchronized String data(String authorization, String liveData, String historyData) throws IOException {
        String prefix = "Bearer ";
        if (authorization == null || !authorization.startsWith(prefix)) {
            return failure("Missing access token");
        }
        String token = authorization.substring(prefix.length()).trim();
        String deviceId = null;
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(token)) {
                deviceId = entry.getKey();
            }
        }
        if (deviceId == null) {
            return failure("Access token is not valid; log in again");
        }
        if (!listedDevices().contains(deviceId)) {
            return failure("Device " + deviceId + " is not registered on this server");
        }
        int live = keep("LIVE", deviceId, liveData);
        int history = keep("HISTORY", deviceId, historyData);
        return "{\"success\":true,\"message\":\"Received " + (live + history) + " record(s): " + live + " live, "
                + history + " history\",\"data\":null}";
    }

    /** Keeps and prints each non-empty record of payload; returns how many there were. */
    private int keep(String kind, String deviceId, String payload) {
        int count = 0;
        for (String record : payload.split(";")) {
            record = record.trim();
            if (!record.isEmpty()) {
                String line = kind + " " + deviceId + " " + record;
                records.add(line);
                System.out.println(line);
                count++;
            }
        }
        System.out.flush();
        return count;
    }

    private Set<String> listedDevices() throws IOException {
        Set<String> devices = new HashSet<>();
        if (!Files.exists(devicesFile)) {
            System.err.println("Devices file " + devicesFile + " is missing; no device is accepted");
            return devices;
        }
        for (String line : Files.readAllLines(devicesFile, StandardCharsets.UTF_8)) {
            devices.add(line.trim());
        }
        devices.remove("");
        return devices;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String failure(String message) {
        return "{\"success\":false,\"message\":\"" + escape(message) + "\",\"data\":null}";
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
