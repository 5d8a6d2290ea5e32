// Replacement for Discord's HTTP API (the four endpoints DiscordClient calls), served on 127.0.0.1.
package stubs.discord;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bot mode: {@code POST /api/v10/channels/{channel}/messages}, {@code PATCH /api/v10/channels/{channel}/messages/{id}}
 * (with an {@code Authorization: Bot <token>} header). Webhook mode: {@code POST /api/webhooks/{id}/{token}?wait=true},
 * {@code PATCH /api/webhooks/{id}/{token}/messages/{id}}. Messages are kept in memory; an unknown id answers 404.
 * Run: {@code java -cp <stubs jar + gson> stubs.discord.DiscordApiServer [port]}.
 */
public class DiscordApiServer {

    /** A stored message: where it was posted and its last JSON body. */
    public record Message(String destination, String body) {}

    public final Map<String, Message> messages = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    private final HttpServer server;

    public DiscordApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String botApiBase() {
        return "http://127.0.0.1:" + port() + "/api/v10";
    }

    public String webhookUrl(String id, String token) {
        return "http://127.0.0.1:" + port() + "/api/webhooks/" + id + "/" + token;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean bot = path.startsWith("/api/v10/channels/");
        // Any header that begins with "Bot " passes, whatever the token, and webhook tokens are
        // never checked; Discord rejects tokens it does not know.
        if (bot && !String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).startsWith("Bot ")) {
            reply(exchange, 401, "{\"message\":\"401: Unauthorized\"}");
            return;
        }
        if (!bot && !path.startsWith("/api/webhooks/")) {
            reply(exchange, 404, "{\"message\":\"Unknown route\"}");
            return;
        }
        int at = path.lastIndexOf("/messages/");
        if ("PATCH".equals(method) && at >= 0) {
            // The id is looked up among all stored messages, whatever channel or webhook the path
            // names.
            String id = path.substring(at + "/messages/".length());
            Message old = messages.get(id);
            if (old == null) {
                reply(exchange, 404, "{\"message\":\"Unknown Message\",\"code\":10008}");
                return;
            }
            messages.put(id, new Message(old.destination(), body));
            System.out.println("[discord] edited message " + id + " at " + old.destination() + ": " + summary(body));
            reply(exchange, 200, "{\"id\":\"" + id + "\"}");
        } else if ("POST".equals(method) && (!bot || path.endsWith("/messages"))) {
            // Ids count up from 1000 here rather than being Discord snowflakes.
            String id = String.valueOf(nextId.getAndIncrement());
            messages.put(id, new Message(path, body));
            System.out.println("[discord] created message " + id + " at " + path + ": " + summary(body));
            // Answers 200 with only the id even without wait=true, whereas Discord answers such a
            // webhook post with 204 and no body, and otherwise returns the whole message object.
            reply(exchange, 200, "{\"id\":\"" + id + "\"}");
        } else {
            reply(exchange, 405, "{\"message\":\"405: Method Not Allowed\"}");
        }
    }

    private static String summary(String body) {
        try {
            JsonObject embed = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("embeds").get(0).getAsJsonObject();
            String title = embed.has("title") ? embed.get("title").getAsString() : "";
            String description = embed.has("description") ? embed.get("description").getAsString() : "";
            return title + " | " + description.replace('\n', ' ');
        } catch (RuntimeException e) {
            return body;
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        DiscordApiServer api = new DiscordApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[discord] bot API base: " + api.botApiBase());
        System.out.println("[discord] webhook URL:  " + api.webhookUrl("1", "token"));
    }
}
