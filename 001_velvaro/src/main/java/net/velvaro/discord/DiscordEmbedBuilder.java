/*
 * Builds Discord webhook JSON that reports a neural combat agent's live state and, when it has a
 * target, that target's condition. buildPayloadJson wraps the single embed from buildEmbed in an
 * "embeds" array, while buildStandbyPayloadJson builds a placeholder embed from a mob key alone,
 * for when no agent entity exists. buildEmbed first settles on a target, then writes either one
 * standby field or up to six target fields, read from CombatStateObserver, CombatStateEvaluator,
 * OpponentMemoryManager, entity persistent data and, for Mahoraga agents,
 * MahoragaAdaptationTracker. Embed colors and display names come from NeuralMobInfo, with one
 * shared fallback color. No state is kept between calls; each call reads live values and stamps
 * the current time.
 */
package net.velvaro.discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.api.JJCLibraryAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.ai.adaptation.MahoragaAdaptationTracker;
import net.velvaro.ai.detection.LethalSkillDetector;
import net.velvaro.ai.memory.OpponentMemory;
import net.velvaro.ai.memory.OpponentMemoryManager;
import net.velvaro.ai.state.CombatStateEvaluator;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.util.NeuralMobInfo;
import net.tslat.smartbrainlib.util.BrainUtils;

public class DiscordEmbedBuilder {

    /**
     * Footer clock text uses the JVM default time zone, while the separate "timestamp" property
     * below is Instant.toString, which is ISO-8601 in UTC, so the two can show different hours.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault());

    /**
     * Returns a string of the form {"embeds":[{...}]}; passing disengaged as true makes buildEmbed
     * skip target lookup entirely and emit the standby layout.
     */
    public static String buildPayloadJson(BaseNeuralEntity agent, boolean disengaged) {
        JsonObject root = new JsonObject();
        JsonArray embeds = new JsonArray();
        embeds.add(buildEmbed(agent, disengaged));
        root.add("embeds", embeds);
        return root.toString();
    }

    /**
     * Needs no entity, only the mob key, which drives both the title name and the color; an
     * unrecognised key still yields a payload through the fallbacks in formatMobDisplayName and
     * getMobEmbedColorFromKey.
     */
    public static String buildStandbyPayloadJson(String mobKey) {
        JsonObject root = new JsonObject();
        JsonArray embeds = new JsonArray();

        JsonObject embed = new JsonObject();
        String mobDisplayName = formatMobDisplayName(mobKey);
        embed.addProperty("title", "COMBAT TELEMETRY // " + mobDisplayName.toUpperCase() + " [STANDBY]");
        embed.addProperty("description", "**Status**: `STANDBY / AWAITING DEPLOYMENT`\nCombat telemetry awaiting neural agent spawn.");
        embed.addProperty("color", getMobEmbedColorFromKey(mobKey));

        // Fields
        JsonArray fields = new JsonArray();
        JsonObject field = new JsonObject();
        field.addProperty("name", "AGENT STATUS");
        field.addProperty("value", "No active neural agent instance currently detected in the world.\nTelemetry channel is active and will auto-update upon deployment.");
        field.addProperty("inline", false);
        fields.add(field);
        embed.add("fields", fields);

        JsonObject footer = new JsonObject();
        String timeStr = TIME_FORMAT.format(Instant.now());
        footer.addProperty("text", "JJC Neural Combat Telemetry | Synced at " + timeStr);
        embed.add("footer", footer);
        // Gives the embed its own timestamp separate from the footer text.
        embed.addProperty("timestamp", Instant.now().toString());

        embeds.add(embed);
        root.add("embeds", embeds);
        return root.toString();
    }

    /**
     * Produces one embed object; callers such as buildPayloadJson must place it inside an "embeds"
     * array themselves.
     */
    public static JsonObject buildEmbed(BaseNeuralEntity agent, boolean disengaged) {
        JsonObject embed = new JsonObject();

        String mobName = agent.m_7755_().getString();
        int embedColor = getMobEmbedColor(agent);
        embed.addProperty("color", embedColor);

        // The brain-memory target is tried first; when it is absent, the entity's own m_5448_
        // target is used, but only if m_6084_ holds for it, so a stale reference is not reported.
        LivingEntity target = disengaged ? null : BrainUtils.getTargetOfEntity(agent);
        if (target == null && !disengaged && agent.m_5448_() != null && agent.m_5448_().m_6084_()) {
            target = agent.m_5448_();
        }

        String agentHeldItem = getHeldItemName(agent.m_21205_());
        String stanceName = agent.getMetacognition().getCurrentStance().getDisplayName();
        String postureName = agent.getCurrentCombatAction().name();

        JsonArray fields = new JsonArray();

        // Any of these four conditions falls back to the standby layout, so a target that is found
        // but fails m_6084_ or passes m_213877_ is treated the same as no target.
        if (disengaged || target == null || !target.m_6084_() || target.m_213877_()) {
            embed.addProperty("title", "COMBAT TELEMETRY // " + mobName.toUpperCase() + " [STANDBY]");
            // The status text separates a caller-requested disengage from the case where the agent
            // is simply without a usable target.
            embed.addProperty("description", String.format("**Status**: `%s`\n**Cognitive Stance**: `%s` | **Posture**: `%s`\n**Equipped Weapon**: `%s`",
                    disengaged ? "INACTIVE / TARGET DISENGAGED" : "ACTIVE / SCANNING TARGETS",
                    stanceName, postureName, agentHeldItem));

            JsonObject standbyField = new JsonObject();
            standbyField.addProperty("name", "ENGAGEMENT STATUS");
            standbyField.addProperty("value", "No hostile entity currently acquired. Telemetry awaiting target engagement.");
            standbyField.addProperty("inline", false);
            fields.add(standbyField);
        } else {
            String targetName = target.m_7755_().getString();
            boolean isPlayer = target instanceof Player;
            String targetTypeLabel = isPlayer ? "PLAYER" : "MOB";
            String gradeName = JJCLibraryAPI.getGradeName(target);
            double dist = agent.m_20270_(target);
            float targetHp = target.m_21223_();
            // Max health is floored at 1 so the percentage and bar never divide by zero; for 15 of
            // 20 HP this gives 75.0%, and the bar below gets a ratio of 0.75.
            float targetMaxHp = Math.max(1.0f, target.m_21233_());
            float targetHpPct = (targetHp / targetMaxHp) * 100.0f;

            embed.addProperty("title", String.format("COMBAT TELEMETRY // %s vs %s [%s]", mobName.toUpperCase(), targetName.toUpperCase(), targetTypeLabel));
            embed.addProperty("description", String.format("**Agent**: `%s`\n**Target**: `%s` (`%s`) — **Range**: `%.1f blocks`", mobName, targetName, gradeName, dist));

            // Field 1: Target Profile
            JsonObject profileField = new JsonObject();
            profileField.addProperty("name", "TARGET PROFILE & VITALS");
            // Non-players keep this default; for players it is replaced by current and maximum
            // curse power, or "N/A" when the capability is absent.
            String ceInfo = "N/A (0 CE / Physical)";
            if (target instanceof Player player) {
                ceInfo = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(vars ->
                        String.format("%.0f / %.0f CE", vars.PlayerCursePower,
                                vars.PlayerCursePowerMAX)).orElse("N/A");
            }
            String hpBar = renderProgressBar(targetHp / targetMaxHp, 10);
            profileField.addProperty("value", String.format(
                    "• **Health**: `%.0f / %.0f HP` (`%.1f%%`)\n  %s\n" +
                    "• **Cursed Energy**: `%s`\n" +
                    "• **Classification**: `%s`",
                    targetHp, targetMaxHp, targetHpPct, hpBar,
                    ceInfo, gradeName));
            profileField.addProperty("inline", false);
            fields.add(profileField);

            // Field 2: Cursed Technique Loadout & Chants
            JsonObject techniqueField = new JsonObject();
            techniqueField.addProperty("name", "CURSED TECHNIQUE ANALYSIS");
            String primaryTech = CombatStateObserver.getTargetTechniqueName(target);
            double primaryTechId = CombatStateObserver.getTargetTechniqueId(target);
            // A technique id of -1 is treated as the no-technique case and labelled as such
            // instead of showing the looked-up name.
            String primaryLabel = (primaryTechId == -1.0) ? "Heavenly Restriction (0 CE)" : String.format("%s (ID: %.0f)", primaryTech, primaryTechId);

            String secondaryLabel = "None";
            if (target instanceof Player player) {
                secondaryLabel = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(vars -> {
                    // A secondary technique is reported only when the flag is set and its id is
                    // positive; otherwise, and when the capability is missing, the label stays
                    // "None".
                    if (vars.SecondTechnique && vars.PlayerCurseTechnique2 > 0) {
                        double t2 = vars.PlayerCurseTechnique2;
                        return String.format("%s (ID: %.0f)", JJCLibraryAPI.getTechniqueName((int) t2), t2);
                    }
                    return "None";
                }).orElse("None");
            }

            // The "skill" value from persistent data is read directly; the lethal-skill check
            // below takes priority over it.
            double activeSkill = target.getPersistentData().m_128459_("skill");
            String activeSkillName = "Neutral / Martial";
            if (LethalSkillDetector.isTargetCastingLethalSkill(target)) {
                activeSkillName = "**" + LethalSkillDetector.getLethalSkillName(target) + "** [HIGH THREAT]";
            } else if (activeSkill != 0) {
                // The sign is dropped for display, so a stored skill of -3 is shown as Skill ID 3.
                activeSkillName = String.format("Skill ID `%.0f`", Math.abs(activeSkill));
            }

            // Check active Chants & Charging
            double chants = target.getPersistentData().m_128459_("cnt6");
            double chargeValue = target.getPersistentData().m_128459_("cnt1");
            boolean pressingZ = target.getPersistentData().m_128471_("PRESS_Z");

            String chantStatus = "None";
            if (chants > 0) {
                chantStatus = String.format("Chanting (%.0f Chants)", chants);
            } else if (pressingZ || chargeValue > 0) {
                chantStatus = String.format("Charging (cnt1: %.0f)", chargeValue);
            }

            techniqueField.addProperty("value", String.format(
                    "• **Primary CT**: `%s`\n" +
                    "• **Secondary CT**: `%s`\n" +
                    "• **Active Invocation**: %s\n" +
                    "• **Chant Status**: `%s`",
                    primaryLabel, secondaryLabel, activeSkillName, chantStatus));
            // Inline true lets Discord place this field and the domain field side by side.
            techniqueField.addProperty("inline", true);
            fields.add(techniqueField);

            // Field 3: Domain & Anti-Domain Burnout
            JsonObject domainField = new JsonObject();
            domainField.addProperty("name", "DOMAIN & BARRIER PROTOCOLS");
            boolean domainActive = CombatStateObserver.isTargetDomainActive(target);
            boolean domainSelected = CombatStateObserver.isTargetSelectingDomain(target);

            String domainStatus = "Inactive";
            // An active domain takes precedence over a selected one; both branches resolve the
            // name from the same active-domain id, but only the active branch reports a radius.
            if (domainActive) {
                double domId = CombatStateObserver.getTargetActiveDomainId(target);
                double radius = CombatStateObserver.getDomainRadius(target);
                domainStatus = String.format("**%s** (Radius: `%.0fm`)", CombatStateObserver.getDomainName(domId), radius);
            } else if (domainSelected) {
                double domId = CombatStateObserver.getTargetActiveDomainId(target);
                domainStatus = String.format("**%s [SELECTED / PREPARING]**", CombatStateObserver.getDomainName(domId));
            }

            boolean inBurnout = CombatStateObserver.isTargetInDomainBurnout(target);
            String burnoutStatus = inBurnout ? "**BURNOUT ACTIVE (Vulnerable)**" : "Inactive";

            // Anti-Domain Barriers
            StringBuilder antiDomain = new StringBuilder();
            if (target.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) antiDomain.append("Simple Domain, ");
            if (target.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())) antiDomain.append("Domain Amplification, ");
            if (target.m_21023_(JujutsucraftModMobEffects.FALLING_BLOSSOM_EMOTION.get())) antiDomain.append("Falling Blossom Emotion, ");
            // Each barrier name is appended with a trailing ", ", so the last two characters are
            // cut off; with none present the label is "None".
            String barrierArts = antiDomain.length() > 0 ? antiDomain.substring(0, antiDomain.length() - 2) : "None";

            domainField.addProperty("value", String.format(
                    "• **Domain Expansion**: %s\n" +
                    "• **Technique Burnout**: %s\n" +
                    "• **Anti-Domain Barriers**: `%s`",
                    domainStatus, burnoutStatus, barrierArts));
            domainField.addProperty("inline", true);
            fields.add(domainField);

            // Field 4: Physical Combat & Defensive status
            JsonObject combatField = new JsonObject();
            combatField.addProperty("name", "COMBAT STATE & DEFENSIVE METRICS");
            boolean isGuarding = CombatStateObserver.isTargetGuarding(target);
            boolean isJustGuarding = CombatStateObserver.isTargetJustGuarding(target);
            boolean guardCooldown = CombatStateObserver.isTargetGuardCooldown(target);

            // Checks run in priority order: a just-guard window outranks a normal block, which
            // outranks cooldown, with "Neutral" only when all three are false.
            String guardLabel = isJustGuarding ? "**Just-Guard Window (Amp 1)**" : isGuarding ? "Active Block" : guardCooldown ? "Guard On Cooldown" : "Neutral";

            boolean hasInfinity = target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get());
            boolean agentBypassesInfinity = CombatStateEvaluator.canBypassInfinity(agent);
            // When the target has the infinity effect, the label depends on whether this agent can
            // bypass it, so the same target can read differently for different agents.
            String infinityLabel = hasInfinity ? (agentBypassesInfinity ? "Active (Bypassed by Agent)" : "**Active (Protected)**") : "Inactive";

            boolean isHealing = CombatStateObserver.isTargetHealing(target);
            String rctLabel = isHealing ? "**Channeling RCT**" : "Inactive";

            int backsteps = CombatStateEvaluator.getTargetBackstepCharges(target);
            int doubleJumps = CombatStateEvaluator.getTargetDoubleJumpCharges(target);
            // Airborne is judged relative to the agent, not from the target alone, since both
            // entities are passed.
            boolean airborne = CombatStateObserver.isTargetAirborne(agent, target);

            combatField.addProperty("value", String.format(
                    "• **Guard Status**: %s\n" +
                    "• **Limitless Barrier**: %s\n" +
                    "• **RCT Regeneration**: %s\n" +
                    "• **Mobility State**: `Backsteps: %d/5` | `Air Jumps: %d` | `Airborne: %b`",
                    guardLabel, infinityLabel, rctLabel, backsteps, doubleJumps, airborne));
            combatField.addProperty("inline", false);
            fields.add(combatField);

            // Field 5: Tactical Memory & Historical Profile
            OpponentMemory memory = OpponentMemoryManager.getProfile(target);
            // The memory field is omitted for targets with no profile or with zero recorded
            // encounters.
            if (memory != null && memory.getEncountersCount() > 0) {
                JsonObject memoryField = new JsonObject();
                memoryField.addProperty("name", "TACTICAL MEMORY & BEHAVIORAL PROFILE");
                // Each ratio is multiplied by 100 for display, so a stored 0.25 appears as 25.0%.
                memoryField.addProperty("value", String.format(
                        "• **Historical Record**: `%d Matches` (Wins: `%d` | Losses: `%d`)\n" +
                        "• **Observed Tendencies**: `Guard: %.1f%%` | `Rush: %.1f%%` | `Evade: %.1f%%` | `Attack Rate: %.1f%%`",
                        memory.getEncountersCount(), memory.getWinsAgainst(), memory.getLossesAgainst(),
                        memory.getKnownBlockRatio() * 100.0f, memory.getKnownAggressiveRatio() * 100.0f,
                        memory.getKnownEvasiveRatio() * 100.0f, memory.getKnownAttackFrequency() * 100.0f));
                memoryField.addProperty("inline", false);
                fields.add(memoryField);
            }

            // Field 6: Mechanical Adaptation (Mahoraga only)
            if (agent instanceof NeuralMahoragaEntity mahoraga) {
                MahoragaAdaptationTracker.AdaptationSnapshot snap = MahoragaAdaptationTracker.getSnapshot(mahoraga, target);
                if (snap.wheelEquipped()) {
                    JsonObject chakraField = new JsonObject();
                    chakraField.addProperty("name", "DHARMA CHAKRA ADAPTATION PROGRESS");
                    String adaptBar = renderProgressBar(snap.targetProgress(), 10);
                    chakraField.addProperty("value", String.format(
                            "• **Targeted Phenomenon**: `%s` — `Stage %d/10` (`%.0f / 1000 pts`)\n  %s\n" +
                            "• **Adaptive Capabilities**: `World Slash Ready: %b` | `Infinity Bypassed: %b` | `Domain Immunity: %b`",
                            snap.targetKey(), snap.targetStage(), snap.targetPoints(), adaptBar,
                            snap.isWorldSlashReady(), snap.isInfinityAdapted(), snap.isDomainAdapted()));
                    chakraField.addProperty("inline", false);
                    fields.add(chakraField);
                }
            }
        }

        // Fields are attached after both branches, so the embed always has at least one field: the
        // standby field or the target profile.
        embed.add("fields", fields);

        // Footer
        JsonObject footer = new JsonObject();
        String timeStr = TIME_FORMAT.format(Instant.now());
        footer.addProperty("text", "JJC Neural Combat Telemetry | Synced at " + timeStr);
        embed.add("footer", footer);
        embed.addProperty("timestamp", Instant.now().toString());

        return embed;
    }

    public static String formatMobDisplayName(String mobKey) {
        NeuralMobInfo info = NeuralMobInfo.fromKey(mobKey);
        if (info != null) {
            return info.getDisplayName();
        }
        // Used only when NeuralMobInfo has no entry: a null key becomes "Neural Agent", and
        // "neural_blood_user" becomes "Neural blood_user" after the first replace, then "Neural
        // blood user".
        return mobKey == null ? "Neural Agent" : mobKey.replace("neural_", "Neural ").replace('_', ' ');
    }

    public static int getMobEmbedColorFromKey(String mobKey) {
        NeuralMobInfo info = NeuralMobInfo.fromKey(mobKey);
        if (info != null) {
            return info.getEmbedColor();
        }
        // Same fallback color as getMobEmbedColor, so entity-based and key-based embeds for
        // unknown mobs match.
        return 0x37474F;
    }

    private static int getMobEmbedColor(BaseNeuralEntity entity) {
        // The color is resolved through the entity type's registry key, and loc.m_135815_() is
        // passed to NeuralMobInfo.fromKey; an unregistered type or an unknown key both fall
        // through to the fallback color.
        ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (loc != null) {
            NeuralMobInfo info = NeuralMobInfo.fromKey(loc.m_135815_());
            if (info != null) {
                return info.getEmbedColor();
            }
        }
        return 0x37474F;
    }

    private static String getHeldItemName(ItemStack stack) {
        // A null stack or one for which m_41619_ holds is reported as unarmed rather than by item
        // name.
        if (stack != null && !stack.m_41619_()) {
            return stack.m_41786_().getString();
        }
        return "Unarmed / Martial";
    }

    private static String renderProgressBar(float ratio, int totalBars) {
        // The ratio is clamped to 0..1 before rounding, so overflow or negative health still draws
        // a valid bar; for 0.75 with 10 bars, Math.round(7.5f) gives 8 filled squares and 2 empty.
        float clamped = Math.max(0.0f, Math.min(1.0f, ratio));
        int filled = Math.round(clamped * totalBars);
        // The bar is wrapped in backticks so Discord renders it as inline code with fixed-width
        // squares.
        StringBuilder sb = new StringBuilder("`[");
        for (int i = 0; i < totalBars; i++) {
            if (i < filled) {
                sb.append("■");
            } else {
                sb.append("□");
            }
        }
        sb.append("]`");
        return sb.toString();
    }
}
