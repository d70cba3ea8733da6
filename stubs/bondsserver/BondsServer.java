// Stand-in for the two bonds servers, on one local port: OSA (JSON) under /osa, Captira
// (form-encoded requests, XML answers) under /captira. Devices and check-ins are kept in memory.
package bondsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BondsServer {
    private final HttpServer server;
    private final Set<String> codes;
    /** device token to device id */
    public final Map<String, String> devices = new HashMap<>();
    /** the accepted check-ins: checkInId, latitude, longitude */
    public final List<Map<String, String>> checkIns = new ArrayList<>();

    /** Serves on the port, with the registration codes that were issued. */
    public BondsServer(int port, String... codes) throws IOException {
        this.codes = new HashSet<>(Arrays.asList(codes));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean osa = path.startsWith("/osa/");
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        String answer;
        try {
            Map<String, String> in = new HashMap<>();
            if (osa) {
                JSONObject json = new JSONObject(body);
                json.keys().forEachRemaining(name -> in.put(name, json.optString(name)));
            } else {
                for (String pair : body.split("&")) {
                    String[] field = pair.split("=", 2);
                    in.put(field[0], URLDecoder.decode(field[1], "UTF-8"));
                }
            }
            if (path.equals("/osa/devices") || path.equals("/captira/RegisterDevice")) {
                String code = in.get(osa ? "registrationCode" : "code");
                String deviceId = in.get(osa ? "externalDeviceId" : "deviceId");
                // a code works once
                String refusal = deviceId == null || deviceId.trim().isEmpty() ? "invalidExternalDeviceId"
                        : codes.remove(code) ? null : "invalidRegistrationCode";
                if (refusal != null) {
                    send(exchange, 400, osa ? "{code: 400, message: refused, errors: [{reason: " + refusal + ", message: refused}]}"
                            : "<error><code>400</code><reason>" + refusal + "</reason></error>");
                    return;
                }
                answer = UUID.randomUUID().toString();
                devices.put(answer, deviceId);
                answer = osa ? "{\"deviceToken\": \"" + answer + "\"}" : "<response><deviceToken>" + answer + "</deviceToken></response>";
            } else {
                // accepted when the token is registered and the photo is a Base64 JPEG
                byte[] jpeg = Base64.getDecoder().decode(in.getOrDefault("photo", ""));
                boolean success = devices.containsKey(in.get(osa ? "deviceToken" : "token"))
                        && jpeg.length > 2 && jpeg[0] == (byte) 0xff && jpeg[1] == (byte) 0xd8;
                if (success) {
                    checkIns.add(Map.of("checkInId", in.get("checkInId"), "latitude", in.get("latitude"), "longitude", in.get("longitude")));
                }
                answer = osa ? "{\"success\": " + success + "}" : "<response><success>" + success + "</success></response>";
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, osa ? "{code: 400, message: 'Bad request', errors: []}" : "<error/>");
            return;
        }
        send(exchange, 200, answer);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
