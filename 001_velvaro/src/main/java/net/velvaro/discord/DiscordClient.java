/*
 * Sends Discord messages asynchronously over one shared HTTP/2 client, either to a bot channel
 * with an Authorization header or to a webhook URL, and edits them later by message ID. Each post
 * method resolves to the created message's ID, which callers keep and pass to the matching patch
 * method. Post yields null and patch yields false when inputs are blank, the status is not 2xx, or
 * the request fails. Failures are logged and mapped to those values by exceptionally, so returned
 * futures never complete exceptionally. Bot URLs are built on JNCDiscordConfig.getApiBase(),
 * webhook URLs on the address the caller supplies.
 */
package net.velvaro.discord;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;

public class DiscordClient {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The 6-second connect timeout here and the 6-second per-request timeout below bound how long
     * a call can hang before the exceptionally branch logs it.
     */
    private static final HttpClient HTTP_CLIENT = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_2)
            .connectTimeout(Duration.ofSeconds(6))
            .build();

    static final String DISCORD_API_BASE = "https://discord.com/api/v10";

    /**
     * Posts a JSON payload to a Discord bot channel. Returns the created message ID.
     */
    public static CompletableFuture<String> postBotMessage(String channelId, String botToken, String jsonBody) {
        // A blank channel or token returns an already-completed null future, so no request is
        // sent.
        if (channelId == null || channelId.isBlank() || botToken == null || botToken.isBlank()) {
            return CompletableFuture.completedFuture(null);
        }
        // The prefix is added only when missing: "abc" becomes "Bot abc", while "Bot abc" is kept
        // as is.
        String authHeader = botToken.startsWith("Bot ") ? botToken : "Bot " + botToken;
        String url = JNCDiscordConfig.getApiBase() + "/channels/" + channelId + "/messages";

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(6))
                .header("Authorization", authHeader)
                .header("Content-Type", "application/json")
                .header("User-Agent", "JJCNeuralCombat-Server/1.0")
                .POST(HttpRequest.BodyPublishers.ofString(jsonBody, StandardCharsets.UTF_8))
                .build();

        return HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(response -> {
                    int code = response.statusCode();
                    // Any 2xx status counts as success, but the ID is returned only if the body
                    // parses as a JSON object with an "id" field; a 2xx body without one falls
                    // through to null without a log line.
                    if (code >= 200 && code < 300) {
                        try {
                            JsonObject obj = JsonParser.parseString(response.body()).getAsJsonObject();
                            if (obj.has("id")) {
                                return obj.get("id").getAsString();
                            }
                        } catch (Exception e) {
                            LOGGER.warn("[JJC Discord] Failed to parse created message ID from Discord response", e);
                        }
                    } else {
                        LOGGER.warn("[JJC Discord] Bot message creation failed (HTTP {}): {}", code, response.body());
                    }
                    return null;
                })
                .exceptionally(ex -> {
                    LOGGER.warn("[JJC Discord] Error sending Bot message to channel {}", channelId, ex);
                    return null;
                });
    }

    /**
     * Edits an existing Discord bot message.
     */
    public static CompletableFuture<Boolean> patchBotMessage(String channelId, String messageId, String botToken, String jsonBody) {
        // All three identifiers are required; missing any of them gives false immediately, without
        // a request.
        if (channelId == null || channelId.isBlank() || messageId == null || messageId.isBlank() || botToken == null || botToken.isBlank()) {
            return CompletableFuture.completedFuture(false);
        }
        String authHeader = botToken.startsWith("Bot ") ? botToken : "Bot " + botToken;
        String url = JNCDiscordConfig.getApiBase() + "/channels/" + channelId + "/messages/" + messageId;

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(6))
                .header("Authorization", authHeader)
                .header("Content-Type", "application/json")
                .header("User-Agent", "JJCNeuralCombat-Server/1.0")
                .method("PATCH", HttpRequest.BodyPublishers.ofString(jsonBody, StandardCharsets.UTF_8))
                .build();

        return HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(response -> {
                    int code = response.statusCode();
                    // The Boolean does not separate a deleted message (404) from other failures;
                    // only the warning log, which 404 skips, tells them apart.
                    if (code >= 200 && code < 300) {
                        return true;
                    } else if (code == 404) {
                        // Message no longer exists on Discord
                        return false;
                    } else {
                        LOGGER.warn("[JJC Discord] Bot message edit failed (HTTP {}): {}", code, response.body());
                        return false;
                    }
                })
                .exceptionally(ex -> {
                    LOGGER.warn("[JJC Discord] Error editing Bot message {} in channel {}", messageId, channelId, ex);
                    return false;
                });
    }

    /**
     * Posts a JSON payload to a webhook URL. Returns the created message ID (by appending ?wait=true).
     */
    public static CompletableFuture<String> postWebhookMessage(String webhookUrl, String jsonBody) {
        // A webhook needs no token argument, since the URL alone addresses and authorizes the
        // request.
        if (webhookUrl == null || webhookUrl.isBlank()) {
            return CompletableFuture.completedFuture(null);
        }
        // wait=true makes Discord answer with the created message instead of an empty response,
        // which is what lets the ID be read. A URL already holding "?thread_id=5" gets
        // "&wait=true", and a bare one gets "?wait=true".
        String separator = webhookUrl.contains("?") ? "&" : "?";
        String url = webhookUrl + separator + "wait=true";

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(6))
                .header("Content-Type", "application/json")
                .header("User-Agent", "JJCNeuralCombat-Server/1.0")
                .POST(HttpRequest.BodyPublishers.ofString(jsonBody, StandardCharsets.UTF_8))
                .build();

        return HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(response -> {
                    int code = response.statusCode();
                    // Same parsing rule as the bot post: null unless a 2xx body holds an "id"
                    // field.
                    if (code >= 200 && code < 300) {
                        try {
                            JsonObject obj = JsonParser.parseString(response.body()).getAsJsonObject();
                            if (obj.has("id")) {
                                return obj.get("id").getAsString();
                            }
                        } catch (Exception e) {
                            LOGGER.warn("[JJC Discord] Failed to parse created webhook message ID from Discord response", e);
                        }
                    } else {
                        LOGGER.warn("[JJC Discord] Webhook message creation failed (HTTP {}): {}", code, response.body());
                    }
                    return null;
                })
                .exceptionally(ex -> {
                    LOGGER.warn("[JJC Discord] Error sending Webhook message", ex);
                    return null;
                });
    }

    /**
     * Edits an existing Discord webhook message.
     */
    public static CompletableFuture<Boolean> patchWebhookMessage(String webhookUrl, String messageId, String jsonBody) {
        // Both the webhook URL and the message ID must be present; otherwise false is returned
        // with no request.
        if (webhookUrl == null || webhookUrl.isBlank() || messageId == null || messageId.isBlank()) {
            return CompletableFuture.completedFuture(false);
        }
        // Webhook edit URL: strip query params and append /messages/{id}
        String cleanUrl = webhookUrl.contains("?") ? webhookUrl.substring(0, webhookUrl.indexOf("?")) : webhookUrl;
        String url = cleanUrl + "/messages/" + messageId;

        // No Authorization header is set, since the webhook path identifies and authorizes the
        // edit.
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(6))
                .header("Content-Type", "application/json")
                .header("User-Agent", "JJCNeuralCombat-Server/1.0")
                .method("PATCH", HttpRequest.BodyPublishers.ofString(jsonBody, StandardCharsets.UTF_8))
                .build();

        return HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(response -> {
                    int code = response.statusCode();
                    if (code >= 200 && code < 300) {
                        return true;
                    } else if (code == 404) {
                        return false;
                    } else {
                        LOGGER.warn("[JJC Discord] Webhook message edit failed (HTTP {}): {}", code, response.body());
                        return false;
                    }
                })
                .exceptionally(ex -> {
                    LOGGER.warn("[JJC Discord] Error editing Webhook message {}", messageId, ex);
                    return false;
                });
    }
}
