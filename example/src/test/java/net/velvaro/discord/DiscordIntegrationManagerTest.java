/*
 * Runs the Discord telemetry against a local DiscordApiServer. Each test configures it by writing
 * jneuralc-discord.toml into the world's serverconfig folder before the host starts. In bot-token
 * mode there must be one message per NeuralMobInfo raw key, each id bound in discord_messages.json
 * under channel#key; live telemetry edits those same messages, and a restart reuses them. Webhook
 * mode must send only for keys that have a URL, bound under url#key.
 */
package net.velvaro.discord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.level.GameType;
import net.velvaro.example.ExampleHost;
import net.velvaro.util.NeuralMobInfo;
import stubs.discord.DiscordApiServer;

class DiscordIntegrationManagerTest {

    @TempDir
    Path dir;

    /**
     * JUnit makes one instance per test method by default, so each test gets its own server and
     * message store.
     */
    private final DiscordApiServer api = newServer();

    /**
     * A field initializer cannot throw this checked exception, so it is rethrown unchecked.
     */
    private static DiscordApiServer newServer() {
        try {
            return new DiscordApiServer(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @AfterEach
    void stopServer() throws InterruptedException {
        Thread.sleep(500); // the edits a stopped host left in flight reach the server, else their failure rewrites the world's bindings
        api.stop();
    }

    /**
     * Must run before ExampleHost's constructor, which loads server configs; updateIntervalTicks =
     * 10 equals the 10 ticks tickUntil runs per pass.
     */
    private ExampleHost start(Path world, String settings) throws Exception {
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/jneuralc-discord.toml"),
                "[discord]\nenabled = true\nupdateIntervalTicks = 10\n" + settings);
        ExampleHost host = new ExampleHost(world);
        host.player.setGameMode(GameType.CREATIVE);
        return host;
    }

    /** Ticks until the condition holds (the client answers on other threads), at most 8 s. */
    private static void tickUntil(ExampleHost host, BooleanSupplier condition, String what) throws InterruptedException {
        // Each pass runs 10 ticks, then sleeps 20 ms so the client threads can answer.
        long end = System.nanoTime() + 8_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "timed out waiting for " + what);
            host.tick(10);
            Thread.sleep(20);
        }
    }

    private static Map<String, String> bindings(Path world) throws Exception {
        Path file = world.resolve("data/jneuralc/discord_messages.json");
        // No file yet counts as no bindings; Gson returns null for empty text, which is handled
        // the same way.
        if (!Files.exists(file)) return Map.of();
        Map<String, String> map = new Gson().fromJson(Files.readString(file), new TypeToken<Map<String, String>>() {}.getType());
        return map == null ? Map.of() : map;
    }

    private String body(String id) {
        DiscordApiServer.Message message = api.messages.get(id);
        // An unknown id gives an empty body, so contains checks fail instead of throwing.
        return message == null ? "" : message.body();
    }

    @Test
    void botModePostsOneMessagePerMobThenEditsThemAcrossARestart() throws Exception {
        Path world = dir.resolve("world");
        ExampleHost host = start(world, "authMode = \"BOT_TOKEN\"\n[discord.bot_token_settings]\nbotToken = \"test-token\"\n"
                + "apiBaseUrl = \"" + api.botApiBase() + "\"\ndefaultChannelId = \"4242\"\n");
        List<String> keys = NeuralMobInfo.getRawKeys();
        // keep the full read: the client threads' later saves rewrite the file (truncate, then write)
        AtomicReference<Map<String, String>> read = new AtomicReference<>(Map.of());
        tickUntil(host, () -> {
            try {
                // A read in the middle of a rewrite can throw or come back short; either way the
                // wait goes on to the next pass.
                read.set(bindings(world));
            } catch (Exception e) {
                return false;
            }
            return read.get().size() == keys.size();
        }, "a binding per mob key");

        Map<String, String> ids = read.get();
        assertEquals(keys.size(), api.messages.size());
        // As many distinct ids as keys means no two keys share a message.
        assertEquals(keys.size(), new HashSet<>(ids.values()).size());
        for (String key : keys) {
            // Bindings are keyed channel#key, here for example 4242#neural_toji.
            DiscordApiServer.Message message = api.messages.get(ids.get("4242#" + key));
            assertEquals("/api/v10/channels/4242/messages", message.destination(), key);
            assertTrue(message.body().contains("[STANDBY]"), key);
        }

        String toji = ids.get("4242#neural_toji");
        host.input("/summon jneuralc:neural_toji 5 64 0");
        host.input("/summon jujutsucraft:itadori_yuji_shinjuku 9 64 0");
        tickUntil(host, () -> !body(toji).contains("[STANDBY]"), "the live Toji's telemetry in its message");
        assertTrue(body(toji).contains("Neural Toji Fushiguro"), body(toji));
        // No Gojo was summoned, so its message stays on standby.
        assertTrue(body(ids.get("4242#neural_gojo")).contains("[STANDBY]"));
        assertEquals(keys.size(), api.messages.size(), "edited, not posted anew");
        host.stop();

        // restart: the bindings are read back and the same messages are edited (the Toji is gone: standby again)
        host = new ExampleHost(world);
        tickUntil(host, () -> body(toji).contains("[STANDBY]"), "the Toji's message edited after the restart");
        // The restart must leave the bindings file unchanged.
        assertEquals(ids, bindings(world));
        assertEquals(keys.size(), api.messages.size(), "no new message after the restart");
        host.stop();
    }

    @Test
    void webhookModeSendsOnlyWhereAUrlIsSet() throws Exception {
        Path world = dir.resolve("world");
        String url = api.webhookUrl("77", "tok");
        // Empty defaults leave the neural_toji override as the only destination.
        ExampleHost host = start(world, "authMode = \"WEBHOOK\"\n[discord.bot_token_settings]\ndefaultChannelId = \"\"\n"
                + "[discord.webhook_settings]\ndefaultWebhookUrl = \"\"\nwebhookOverrides = [\"neural_toji=" + url + "\"]\n");
        host.input("/summon jneuralc:neural_toji 5 64 0");
        tickUntil(host, () -> !api.messages.isEmpty(), "the Toji's webhook message");
        // The first message so far is the Toji's.
        String id = api.messages.keySet().iterator().next();
        assertEquals("/api/webhooks/77/tok", api.messages.get(id).destination());
        assertFalse(body(id).contains("[STANDBY]"), body(id));

        // Without a type, remove_mob removes the Toji here, which puts its message back on
        // standby.
        host.input("/jnc remove_mob");
        tickUntil(host, () -> body(id).contains("[STANDBY]"), "the Toji's message edited to standby");
        // 40 more ticks are four update intervals, in which a send for any other key would show
        // up.
        host.tick(40);
        host.stop();
        assertEquals(1, api.messages.size(), "nothing sent for the mobs without a webhook URL");
        // Webhook bindings use the URL where bot mode uses a channel id.
        assertEquals(Map.of(url + "#neural_toji", id), bindings(world));
    }
}
