/*
 * Declares the Forge config spec for the Discord telemetry: an enabled flag, an update interval,
 * an auth mode, and bot-token and webhook subsections, each with a default destination and per-mob
 * override lists. The static block builds every value and then the spec in one pass. The getters
 * read the live values. The per-mob lookups scan "key=value" override entries and fall back to the
 * trimmed default.
 */
package net.velvaro.discord;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.velvaro.util.NeuralMobInfo;

public class JNCDiscordConfig {
    /**
     * Built last in the static block, after every value has been defined on the builder.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.IntValue UPDATE_INTERVAL_TICKS;

    public static final ForgeConfigSpec.ConfigValue<String> AUTH_MODE;
    public static final ForgeConfigSpec.ConfigValue<String> BOT_TOKEN;
    public static final ForgeConfigSpec.ConfigValue<String> API_BASE_URL;

    public static final ForgeConfigSpec.ConfigValue<String> DEFAULT_CHANNEL_ID;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CHANNEL_OVERRIDES;

    public static final ForgeConfigSpec.ConfigValue<String> DEFAULT_WEBHOOK_URL;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WEBHOOK_OVERRIDES;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.comment("================================================================",
                " JJC Neural Combat - Discord Opponent Telemetry Integration",
                " Displays live combat telemetry for each Neural Mob in Discord.",
                " Edits an existing message per mob instead of spamming new ones.",
                "================================================================");

        // The pushes and pops nest "bot_token_settings" and "webhook_settings" inside "discord";
        // each push needs its pop before build or later keys land in the wrong section.
        builder.push("discord");
        ENABLED = builder.comment("Enable live Discord opponent telemetry integration on the server.")
                .define("enabled", false);
        // Default 20 ticks, clamped by Forge to 10–600, which is 0.5 to 30 seconds at 20 ticks per
        // second.
        UPDATE_INTERVAL_TICKS = builder.comment("Update interval in server ticks for editing telemetry messages in Discord (20 ticks = 1.0 second).")
                .defineInRange("updateIntervalTicks", 20, 10, 600);

        // Stored as free text; a value matching neither mode makes both isBotTokenMode and
        // isWebhookMode return false.
        AUTH_MODE = builder.comment("Discord dispatch method: 'BOT_TOKEN' or 'WEBHOOK'.",
                        "  BOT_TOKEN: Uses a Discord bot token with channel IDs.",
                        "  WEBHOOK:   Uses Discord webhook URLs directly.")
                .define("authMode", "BOT_TOKEN");

        builder.push("bot_token_settings");
        BOT_TOKEN = builder.comment("Discord Bot Token (Required if authMode is 'BOT_TOKEN').",
                        "Example: 'MTAxMjM0NTY3ODkwMTIzNDU2Nw.G_xYzW...'")
                .define("botToken", "");
        API_BASE_URL = builder.comment("Base address of the Discord bot API.")
                .define("apiBaseUrl", DiscordClient.DISCORD_API_BASE);
        DEFAULT_CHANNEL_ID = builder.comment("Default Discord Channel ID where Neural Mobs will post and edit their opponent telemetry.",
                        "Used for any Neural Mob that does not have a specific channel override.")
                .define("defaultChannelId", "");
        // The validator accepts any string, so entry format is not checked on load; the lookup
        // methods skip malformed entries. Defaults come from NeuralMobInfo.getConfigOverrides.
        CHANNEL_OVERRIDES = builder.comment("Per-mob Channel ID overrides.",
                        "Format: 'mob_key=channel_id'. Multiple mobs can be assigned the same channel ID.",
                        "Available mob keys: " + String.join(", ", NeuralMobInfo.getRawKeys()))
                .defineListAllowEmpty("channelOverrides", NeuralMobInfo.getConfigOverrides(), obj -> obj instanceof String);
        builder.pop();

        builder.push("webhook_settings");
        DEFAULT_WEBHOOK_URL = builder.comment("Default Discord Webhook URL if authMode is 'WEBHOOK'.",
                        "Used for any Neural Mob that does not have a specific webhook override.")
                .define("defaultWebhookUrl", "");
        WEBHOOK_OVERRIDES = builder.comment("Per-mob Webhook URL overrides.",
                        "Format: 'mob_key=webhook_url'. Multiple mobs can be assigned the same webhook URL.",
                        "Available mob keys: " + String.join(", ", NeuralMobInfo.getRawKeys()))
                .defineListAllowEmpty("webhookOverrides", NeuralMobInfo.getConfigOverrides(), obj -> obj instanceof String);
        builder.pop();

        builder.pop();
        SPEC = builder.build();
    }

    public static boolean isEnabled() {
        return ENABLED.get();
    }

    public static int getUpdateIntervalTicks() {
        return UPDATE_INTERVAL_TICKS.get();
    }

    /**
     * Case-insensitive, so "bot_token" also counts.
     */
    public static boolean isBotTokenMode() {
        return "BOT_TOKEN".equalsIgnoreCase(AUTH_MODE.get());
    }

    public static boolean isWebhookMode() {
        return "WEBHOOK".equalsIgnoreCase(AUTH_MODE.get());
    }

    public static String getBotToken() {
        return BOT_TOKEN.get();
    }

    public static String getApiBase() {
        // Trimmed so stray spaces in the config do not reach request URLs.
        return API_BASE_URL.get().trim();
    }

    /**
     * Returns the first override starting with mobKey plus "=" whose remainder is non-blank. For
     * example, "mob_a= 123 " gives "123", while "mob_a=" is skipped and the scan continues. The
     * "=" in the prefix stops "mob_a" from matching "mob_ab=…". A null or empty key, or no match,
     * yields the trimmed default, which may be empty; tick skips keys with an empty result.
     */
    public static String getChannelForMob(String mobKey) {
        if (mobKey != null && !mobKey.isEmpty()) {
            List<? extends String> overrides = CHANNEL_OVERRIDES.get();
            for (String entry : overrides) {
                if (entry != null && entry.startsWith(mobKey + "=")) {
                    String channel = entry.substring(mobKey.length() + 1).trim();
                    if (!channel.isEmpty()) {
                        return channel;
                    }
                }
            }
        }
        return DEFAULT_CHANNEL_ID.get().trim();
    }

    /**
     * Same rule as getChannelForMob, applied to the webhook override list and default URL.
     */
    public static String getWebhookForMob(String mobKey) {
        if (mobKey != null && !mobKey.isEmpty()) {
            List<? extends String> overrides = WEBHOOK_OVERRIDES.get();
            for (String entry : overrides) {
                if (entry != null && entry.startsWith(mobKey + "=")) {
                    String webhook = entry.substring(mobKey.length() + 1).trim();
                    if (!webhook.isEmpty()) {
                        return webhook;
                    }
                }
            }
        }
        return DEFAULT_WEBHOOK_URL.get().trim();
    }
}
