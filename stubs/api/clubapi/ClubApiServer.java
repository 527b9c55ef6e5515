// Stand-in for the club's API server, which can't be had here: a small HTTP server on this machine
// that answers the app's requests from club-data.json beside it and serves the member photos in
// photos/. Login issues a token for the member; the other requests take it as the bearer token.
// Every answer is HTTP 200 with a JSON object, and "code" 10 means success: the app retries at
// once (up to three times) on an HTTP error, so a request that can't be honoured gets another code.
package clubapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ClubApiServer {

    private final JsonObject data;
    private final File photos;
    private final HttpServer server;
    /** The member's user name for each token issued at login. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The last device-token update (Token, DeviceType) that each member posted. */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    /** Serves dir's club-data.json and photos/ on 127.0.0.1 at port. */
    public ClubApiServer(int port, File dir) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "club-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        photos = new File(dir, "photos");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A new token for the member with these credentials, or null when they don't match. */
    public String login(String userName, String password) {
        JsonObject member = data.getAsJsonObject("members").getAsJsonObject(userName);
        if (member == null || !member.get("Password").getAsString().equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, userName);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/photos/")) {
            File photo = new File(photos, new File(path).getName());
            byte[] bytes = photo.isFile() ? Files.readAllBytes(photo.toPath()) : new byte[0];
            send(exchange, photo.isFile() ? 200 : 404, "image/png", bytes);
            return;
        }
        JsonObject body = new JsonObject();
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonElement posted = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (posted.isJsonObject()) {
                body = posted.getAsJsonObject();
            }
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String member = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        JsonElement answer;
        if (path.equals("/api/login")) {
            String token = login(text(body, "UserName"), text(body, "Password"));
            JsonObject issued = new JsonObject();
            issued.addProperty("Token", token);
            answer = token == null ? failure(11, "Wrong user name or password.") : success(issued);
        } else if (path.equals("/api/ads")) {
            answer = success(data.get("ads"));
        } else if (member == null) {
            answer = failure(12, "Please log in again.");
        } else if (path.equals("/api/additional-details")) {
            answer = data.get("club");
        } else if (path.equals("/api/profile")) {
            JsonObject profile = data.getAsJsonObject("members").getAsJsonObject(member)
                    .getAsJsonObject("profile").deepCopy();
            // A photo of this server's own is given with the address the request came to.
            if (profile.has("ImageUrl") && profile.get("ImageUrl").getAsString().startsWith("/")) {
                profile.addProperty("ImageUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + profile.get("ImageUrl").getAsString());
            }
            answer = success(profile);
        } else if (path.equals("/api/modules")) {
            answer = success(data.get("modules"));
        } else if (path.equals("/api/device")) {
            devices.put(member, body);
            answer = success(body);
        } else {
            answer = failure(13, "No such request.");
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) ? body.get(key).getAsString() : "";
    }

    private static JsonObject success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 10);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject failure(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
