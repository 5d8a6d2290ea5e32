/*
 * Draws a client-side spectator overlay for a BaseNeuralEntity that the camera is attached to,
 * after the hotbar overlay has rendered. onRenderGui checks its preconditions and sizes the
 * layout. It then draws one card for the viewed mob, one card per nearby synergy teammate found by
 * getSynergyTeammates, and optionally a card of the mob's active effects. renderEntityCard turns
 * the mob's synced combat state into five text rows, with resolveSkillName, getTeammateHeader and
 * getTeammateHeaderColor supplying labels and colors. All drawing happens between the opening and
 * closing m_280168_ calls in onRenderGui, so card coordinates are local to that scaled frame.
 */
package net.velvaro.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.synergy.SukunaMahoragaAgitoSynergy;
import net.velvaro.ai.synergy.TodoYujiBrotherhoodSynergy;
import net.velvaro.client.util.HUDRenderUtils;
import net.velvaro.entity.mob.BaseNeuralEntity;

@Mod.EventBusSubscriber(modid = "jneuralc", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NeuralSpectatorHUD {

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // The Post event fires for each overlay, so drawing is tied to the hotbar's event alone;
        // otherwise the cards would be painted again after every other overlay.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        // These fields and the window are dereferenced below, so the handler bails out before any
        // drawing if one is absent.
        if (mc.f_91074_ == null || mc.m_91268_() == null || mc.f_91073_ == null) return;

        Entity cameraEntity = mc.m_91288_();
        // The pattern binds neuralMob for the rest of the method; any other camera entity,
        // including the player itself, shows nothing.
        if (!(cameraEntity instanceof BaseNeuralEntity neuralMob)) {
            return;
        }

        // Only paint the agent HUD while the player is in spectator mode
        if (!mc.f_91074_.m_5833_()) return;

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        List<BaseNeuralEntity> teammates = getSynergyTeammates(neuralMob);
        int totalCards = 1 + teammates.size();
        int cardWidth = 160;
        int cardHeight = 68;
        int cardSpacing = 4;
        float baseScale = 0.70f;
        
        // Auto-scale to avoid clipping when many synergy teammates are shown
        int totalRequiredWidth = totalCards * cardWidth + (totalCards - 1) * cardSpacing;
        // Worked example at a screen width of 480: the limit is 464. Three cards need
        // 3*160+2*4=488, and 488*0.70=341.6 fits, so the scale stays 0.70. Five cards need 816,
        // and 816*0.70=571.2 does not fit, so the scale becomes 464/816≈0.569.
        int maxAvailableWidth = screenWidth - 16;
        float autoScale = baseScale;
        if (totalRequiredWidth * baseScale > maxAvailableWidth) {
            // The floor of 0.35 stops the text from shrinking further, so a long enough row can
            // still run past the screen edge.
            autoScale = Math.max(0.35f, maxAvailableWidth / (float)totalRequiredWidth);
        }

        int scaledCardHeight = (int)(cardHeight * autoScale);
        // The bottom edge is anchored 8 pixels above the screen bottom, using the scaled height;
        // for example 68*0.70=47.6, truncated to 47.
        int startY = screenHeight - scaledCardHeight - 8;
        int startX = 8;

        // The values startX, startY and autoScale are passed in here, so every card below is laid
        // out from local 0,0 in unscaled card units. The closing m_85849_ call at the end must
        // stay after all drawing, and no early return may sit between them.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(startX, startY, 0);
        graphics.m_280168_().m_85841_(autoScale, autoScale, 1.0f);

        // Render main POV card
        renderEntityCard(graphics, font, neuralMob, 0, 0, cardWidth, cardHeight, "POV: " + neuralMob.m_7755_().getString().toUpperCase() + " [MAIN]", 0xFF00E5FF);

        // Draw Teammate cards to the right
        int currentX = cardWidth + cardSpacing;
        for (BaseNeuralEntity teammate : teammates) {
            String roleHeader = getTeammateHeader(teammate);
            int roleColor = getTeammateHeaderColor(teammate);
            renderEntityCard(graphics, font, teammate, currentX, 0, cardWidth, cardHeight, roleHeader, roleColor);
            currentX += cardWidth + cardSpacing;
        }

        // Render Status Effects card above or to the side of the primary card
        Collection<MobEffectInstance> effects = neuralMob.m_21220_();
        if (!effects.isEmpty()) {
            int effectCardWidth = 120;
            // The height grows by 9 per listed effect, up to four, plus 12 for the title. One
            // effect gives 21 and four or more give 48; the floor of 18 is never reached while the
            // list is non-empty.
            int effectCardHeight = Math.max(18, Math.min(effects.size(), 4) * 9 + 12);
            // With no teammates, the effects card sits right of the main card at x=165. Otherwise
            // it goes above the row at a negative local y, because the space to the right is taken
            // by teammate cards.
            int effectX = teammates.isEmpty() ? cardWidth + 5 : 0;
            int effectY = teammates.isEmpty() ? 0 : -(effectCardHeight + 4);
            
            HUDRenderUtils.drawCard(graphics, effectX, effectY, effectCardWidth, effectCardHeight, 4);
            HUDRenderUtils.drawScaledFigtreeText(graphics, font, "EFFECTS", effectX + 6, effectY + 4, 0.60f, effectCardWidth - 12, 0xFFFFD54F);

            int textY = effectY + 13;
            int count = 0;
            for (MobEffectInstance effect : effects) {
                // Only the first four effects in collection order are listed, which matches the
                // height cap above.
                if (count >= 4) break;
                String effName = effect.m_19544_().m_19482_().getString();
                int duration = effect.m_19557_();
                int amp = effect.m_19564_();
                // The amplifier is shown plus one, so amplifier 0 reads as level 1, and the
                // duration is printed raw with a "t" suffix.
                String effText = String.format("%s %d (%dt)", effName, amp + 1, duration);
                HUDRenderUtils.drawScaledFigtreeText(graphics, font, effText, effectX + 6, textY, 0.55f, effectCardWidth - 12, 0xFFE0E0E0);
                textY += 9;
                count++;
            }
        }

        graphics.m_280168_().m_85849_();
    }

    /**
     * Draws one card of cardWidth by cardHeight at startX,startY. Its rows sit at y offsets 5, 15,
     * 24 (the bar), 30, 41 and 52, and all values come from the mob's synced getters, so the card
     * shows whatever was last synced.
     */
    private static void renderEntityCard(GuiGraphics graphics, Font font, BaseNeuralEntity mob, int startX, int startY, int cardWidth, int cardHeight, String headerTitle, int headerColor) {
        NeuralCombatAction action = mob.getSyncedCombatAction();
        CognitiveStance stance = mob.getSyncedStance();
        
        double skill = mob.getSyncedSkill();
        String skillName = resolveSkillName(skill);
        
        double cooldownCombat = mob.getSyncedCdCombat();
        boolean isGuarding = mob.isSyncedGuarding();
        boolean isJustGuarding = mob.isSyncedJustGuarding();
        
        Entity target = mob.getSyncedTarget();
        String targetName = (target != null) ? target.m_7755_().getString() : "None";

        float mobHp = mob.m_21223_();
        // Flooring the maximum at 1 keeps the division below from producing infinity or NaN when
        // the reported maximum is 0.
        float mobMaxHp = Math.max(1.0f, mob.m_21233_());
        float hpRatio = Mth.m_14036_(mobHp / mobMaxHp, 0.0f, 1.0f);
        // The thresholds are strict. For example, 10/40 gives 0.25, which is not above 0.25, so it
        // renders red. 11/40 gives 0.275 and renders yellow.
        int hpColor = hpRatio > 0.5f ? 0xFF00E676 : (hpRatio > 0.25f ? 0xFFFFD54F : 0xFFFF5252);

        HUDRenderUtils.drawCard(graphics, startX, startY, cardWidth, cardHeight, 4);
        
        // Line 1: Identity Header
        HUDRenderUtils.drawScaledFigtreeText(graphics, font, headerTitle, startX + 6, startY + 5, 0.65f, cardWidth - 12, headerColor);

        // Line 2: HP text and health bar
        String hpText = String.format("%.0f/%.0f HP (%.0f%%)", mobHp, mobMaxHp, hpRatio * 100.0f);
        HUDRenderUtils.drawScaledFigtreeText(graphics, font, hpText, startX + 6, startY + 15, 0.60f, cardWidth - 12, hpColor);

        HUDRenderUtils.drawProgressBar(graphics, startX + 6, startY + 24, cardWidth - 12, 3, 1.5f, hpRatio, hpColor, 0xBB20222E);

        // Line 3: Target and current combat action
        String targetLine = "Tgt: " + targetName + " | " + action.name();
        HUDRenderUtils.drawScaledFigtreeText(graphics, font, targetLine, startX + 6, startY + 30, 0.58f, cardWidth - 12, 0xFFE0E0E0);

        // Line 4: Stance and guard state
        String guardStatus = isJustGuarding ? "JUST GUARD" : (isGuarding ? "GUARDING" : "OPEN");
        int guardColor = isJustGuarding ? 0xFFEA80FC : (isGuarding ? 0xFF00E5FF : 0xFFB0BEC5);
        String stanceGuardLine = stance.getDisplayName() + " | " + guardStatus;
        HUDRenderUtils.drawScaledFigtreeText(graphics, font, stanceGuardLine, startX + 6, startY + 41, 0.58f, cardWidth - 12, guardColor);

        // Line 5: Active skill and combat cooldown
        String skillLine = skillName + (cooldownCombat > 0 ? String.format(" (%dt)", (int) cooldownCombat) : "");
        // Only positive skill ids are highlighted red; 0 and negative ids use grey.
        int skillColor = skill > 0 ? 0xFFFF5252 : 0xFFB0BEC5;
        HUDRenderUtils.drawScaledFigtreeText(graphics, font, skillLine, startX + 6, startY + 52, 0.58f, cardWidth - 12, skillColor);
    }

    /**
     * Returns the nearby entities whose cards should follow the main card, in the order the world
     * query yields them. The result is empty when the primary or its m_9236_ is null, or when the
     * primary belongs to neither synergy group.
     */
    private static List<BaseNeuralEntity> getSynergyTeammates(BaseNeuralEntity primary) {
        List<BaseNeuralEntity> result = new ArrayList<>();
        if (primary == null || primary.m_9236_() == null) return result;

        boolean isSukunaSynergy = SukunaMahoragaAgitoSynergy.isSukuna(primary) || SukunaMahoragaAgitoSynergy.isMahoraga(primary) || SukunaMahoragaAgitoSynergy.isAgito(primary);
        boolean isBrotherhoodSynergy = TodoYujiBrotherhoodSynergy.isTodo(primary) || TodoYujiBrotherhoodSynergy.isYuji(primary);

        if (!isSukunaSynergy && !isBrotherhoodSynergy) {
            return result;
        }

        AABB searchBox = primary.m_20191_().m_82400_(48.0);
        List<BaseNeuralEntity> nearby = primary.m_9236_().m_6443_(BaseNeuralEntity.class, searchBox,
                e -> e != primary && e.m_6084_() && !e.m_213877_());

        for (BaseNeuralEntity other : nearby) {
            Entity otherTarget = other.getSyncedTarget();
            Entity primaryTarget = primary.getSyncedTarget();
            // Entities targeting each other are opponents, not teammates
            if (otherTarget != primary && primaryTarget != other) {
                if (isSukunaSynergy && (SukunaMahoragaAgitoSynergy.isSukuna(other) || SukunaMahoragaAgitoSynergy.isMahoraga(other) || SukunaMahoragaAgitoSynergy.isAgito(other))) {
                    if (SukunaMahoragaAgitoSynergy.areAllies(primary, other)) {
                        result.add(other);
                    }
                } else if (isBrotherhoodSynergy) {
                    // Brotherhood membership alone is enough here; no ally check is made beyond
                    // the mutual-target exclusion above.
                    if (TodoYujiBrotherhoodSynergy.isTodo(other) || TodoYujiBrotherhoodSynergy.isYuji(other)) {
                        result.add(other);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The checks run in a fixed order and the first match wins. Anything unrecognized falls back
     * to its upper-cased display name.
     */
    private static String getTeammateHeader(BaseNeuralEntity teammate) {
        if (SukunaMahoragaAgitoSynergy.isSukuna(teammate)) return "SUKUNA [COMMANDER]";
        if (SukunaMahoragaAgitoSynergy.isMahoraga(teammate)) return "MAHORAGA [VANGUARD]";
        if (SukunaMahoragaAgitoSynergy.isAgito(teammate)) return "AGITO [DISTRACTION]";
        if (TodoYujiBrotherhoodSynergy.isTodo(teammate)) return "TODO [TACTICIAN]";
        if (TodoYujiBrotherhoodSynergy.isYuji(teammate)) return "YUJI [VANGUARD]";
        return teammate.m_7755_().getString().toUpperCase();
    }

    private static int getTeammateHeaderColor(BaseNeuralEntity teammate) {
        if (SukunaMahoragaAgitoSynergy.isSukuna(teammate)) return 0xFFFF5252;
        if (SukunaMahoragaAgitoSynergy.isMahoraga(teammate)) return 0xFFFFD54F;
        if (SukunaMahoragaAgitoSynergy.isAgito(teammate)) return 0xFFFFA726;
        if (TodoYujiBrotherhoodSynergy.isTodo(teammate)) return 0xFFEA80FC;
        if (TodoYujiBrotherhoodSynergy.isYuji(teammate)) return 0xFFFF5252;
        // The fallback color is the same yellow used for Mahoraga.
        return 0xFFFFD54F;
    }

    /**
     * Maps a synced skill value to a label by exact double comparison, and the first matching
     * branch returns. Some labels cover several ids, such as 105 and 1005.
     */
    private static String resolveSkillName(double skill) {
        if (skill == 0) return "None / Martial";
        if (skill == 2015) return "Todo Black Flash";
        if (skill == 4808) return "Dabura: Laser Blast";
        if (skill == 1007 || skill == 107) return "Fire Arrow (Fuga)";
        if (skill == 506) return "Dhruv Shikigami";
        if (skill == 505) return "Copy: Cursed Speech";
        if (skill == 111 || skill == 112 || skill == 113) return "Melee Combo";
        if (skill == 305) return "Cursed Speech: Crush";
        if (skill == 306) return "Cursed Speech: Plunge";
        if (skill == 307) return "Cursed Speech: Die";
        if (skill == 308) return "Cursed Speech: Stop";
        if (skill == 309) return "Cursed Speech: Blast Away";
        if (skill == 507) return "Thin Ice Breaker";
        if (skill == 206) return "Lapse: Blue";
        if (skill == 207) return "Reversal: Red";
        if (skill == 208) return "Blue Punch";
        if (skill == 1609) return "Butterfly Swim Rush";
        if (skill == 1615) return "Overhead Slam";
        if (skill == 1607) return "Earthquake Smash";
        if (skill == 1608) return "Artillery Throw";
        if (skill == 1619) return "World-Cutting Slash";
        if (skill == 1601) return "Quick Slash";
        if (skill == 2006) return "Lariat";
        if (skill == 2007) return "Four-Hit Attack";
        if (skill == 4805) return "Dabura: Light Tower";
        if (skill == 4809) return "Dabura: Dark Cloud";
        if (skill == 4815) return "Dabura: Annihilation Kick";
        if (skill == 4820) return "Dabura: Domain Expansion";
        if (skill == 2105) return "Divergent Fist";
        if (skill == 2106) return "Manji Kick";
        if (skill == 2108) return "Dismantle (Scissors)";
        if (skill == 2118) return "Flow (Concentration)";
        if (skill == 105 || skill == 1005) return "Dismantle";
        if (skill == 215) return "Hollow Purple";
        if (skill == 220) return "Unlimited Void";
        if (skill == 120) return "Domain Expansion";
        if (skill == 106) return "Cleave";
        if (skill == 11) return "Rika Rush";
        if (skill == 12) return "Rika Pure Love";
        if (skill == 13) return "Rika Blast";
        if (skill == 515) return "Pure Love Cannon";
        if (skill == 520) return "Authentic Mutual Love";
        if (skill == 4200) return "Weak Punch";
        if (skill == 4201) return "Strong Punch";
        if (skill == 4202) return "Barrage Punch";
        if (skill == 4203) return "Jump Attack";
        if (skill == 4204) return "Run Attack";
        if (skill == 4205) return "Overhead Attack";
        if (skill == 4206) return "Speed Attack";
        if (skill == 204) return "Rotate Kick";
        if (skill == 504) return "Katana Slash";
        // A value that matches no branch, including any fractional one, is rounded for display.
        // For example, 4810.6 shows as "Skill ID: 4811".
        return "Skill ID: " + Math.round(skill);
    }
}
