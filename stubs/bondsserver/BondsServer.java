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
        server.createContext("/osa/", this::osa);
        server.createContext("/captira/", this::captira);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A new device token, or the reason of the refusal behind "!"; a code works once. */
    private synchronized String register(String code, String deviceId) {
        if (deviceId == null || deviceId.trim().isEmpty()) {
            return "!invalidExternalDeviceId";
        }
        if (!codes.remove(code)) {
            return "!invalidRegistrationCode";
        }
        String token = UUID.randomUUID().toString();
        devices.put(token, deviceId);
        return token;
    }

    /** Records the check-in when the token is registered and the photo is a Base64 JPEG. */
    private synchronized boolean checkIn(Map<String, String> checkIn, String token, String photo) {
        byte[] jpeg = Base64.getDecoder().decode(photo == null ? "" : photo);
        if (!devices.containsKey(token) || jpeg.length < 2 || jpeg[0] != (byte) 0xff || jpeg[1] != (byte) 0xd8) {
            return false;
        }
        checkIns.add(checkIn);
        return true;
    }

    private static Map<String, String> checkIn(String id, Object latitude, Object longitude) {
        return Map.of("checkInId", id, "latitude", "" + latitude, "longitude", "" + longitude);
    }

    private void osa(HttpExchange exchange) throws IOException {
        String answer;
        try {
            JSONObject in = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            if (exchange.getRequestURI().getPath().equals("/osa/devices")) {
                answer = register(in.optString("registrationCode"), in.optString("externalDeviceId", null));
                if (answer.startsWith("!")) {
                    send(exchange, 400, "{\"code\":400,\"message\":\"Registration refused\",\"errors\":"
                            + "[{\"reason\":\"" + answer.substring(1) + "\",\"message\":\"Registration refused\"}]}");
                    return;
                }
                answer = new JSONObject().put("deviceToken", answer).toString();
            } else {
                answer = new JSONObject().put("success", checkIn(checkIn(in.getString("checkInId"),
                        in.get("latitude"), in.get("longitude")), in.optString("deviceToken"), in.optString("photo"))).toString();
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "{\"code\":400,\"message\":\"Bad request\",\"errors\":[]}");
            return;
        }
        send(exchange, 200, answer);
    }

    private void captira(HttpExchange exchange) throws IOException {
        Map<String, String> in = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] field = pair.split("=", 2);
            in.put(field[0], URLDecoder.decode(field.length > 1 ? field[1] : "", "UTF-8"));
        }
        String answer;
        if (exchange.getRequestURI().getPath().equals("/captira/RegisterDevice")) {
            answer = register(in.get("code"), in.get("deviceId"));
            if (answer.startsWith("!")) {
                send(exchange, 400, "<error><code>400</code><reason>" + answer.substring(1) + "</reason></error>");
                return;
            }
            answer = "<deviceToken>" + answer + "</deviceToken>";
        } else {
            answer = "<success>" + checkIn(checkIn(in.get("checkInId"), in.get("latitude"), in.get("longitude")),
                    in.get("token"), in.get("photo")) + "</success>";
        }
        send(exchange, 200, "<response>" + answer + "</response>");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
