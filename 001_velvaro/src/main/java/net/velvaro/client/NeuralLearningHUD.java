/*
 * Draws a two-card floating panel of learning, stance, reward and opponent metrics after the
 * hotbar overlay whenever the shared enabled flag in HUDMetricsCache is set. Metric values reach
 * the panel only through HUDMetricsCache: updateMetrics here forwards into it, and each renderHUD
 * call first advances its animated values and then reads them, with a few target fields read
 * directly. onRenderGui clamps the configurable position and scale, sets up a translated and
 * scaled pose, and calls renderHUD at local origin 0,0, so every offset inside renderHUD is
 * relative to the panel corner. The drawing wrappers at the end pass straight through to
 * HUDRenderUtils.
 */
package net.velvaro.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.client.util.HUDRenderUtils;

/**
 * A Figtree-based learning HUD rendering PPO neural network metrics, strategy profiles
 * and the opponent "fingerprint" in a floating panel drawn after the hotbar overlay.
 */
@Mod.EventBusSubscriber(modid = "jneuralc", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NeuralLearningHUD {

  /**
   * Font resource jneuralc:figtree, applied by figtree() below as the style font of a text
   * component.
   */
  public static final net.minecraft.resources.ResourceLocation FIGTREE_FONT =
      new net.minecraft.resources.ResourceLocation("jneuralc", "figtree");

  /**
   * Position and scale are public and unchecked here; onRenderGui clamps them every frame, so
   * out-of-range values are tolerated at draw time.
   */
  public static int hudX = 10;
  public static int hudY = 10;
  public static float hudScale = 1.0f;

  public static void updateMetrics(boolean enabled, float entropy, int trainingSteps, int bufferSize,
      float blockRatio, float aggressiveRatio, float evasiveRatio, float attackFrequency,
      float lastReward, float policyLoss, float valueLoss, float stateValue, int stanceId, float confidence,
      float surpriseIndex, float adaptationRate, String oppName, String oppTechnique, int oppEncounters) {
    HUDMetricsCache.updateMetrics(enabled, entropy, trainingSteps, bufferSize, blockRatio, aggressiveRatio, evasiveRatio, attackFrequency,
        lastReward, policyLoss, valueLoss, stateValue, stanceId, confidence, surpriseIndex, adaptationRate, oppName, oppTechnique, oppEncounters);
  }

  /**
   * Same flag that updateMetrics overwrites, so a value set through setHudEnabled lasts only until
   * the next metrics update.
   */
  public static boolean isHudEnabled() {
    return HUDMetricsCache.hudEnabled;
  }

  public static void setHudEnabled(boolean enabled) {
    HUDMetricsCache.hudEnabled = enabled;
  }

  /** Helper to create a text component styled in Figtree */
  public static net.minecraft.network.chat.Component figtree(String text) {
    return net.minecraft.network.chat.Component.m_237113_(text).m_130938_(style -> style.m_131150_(FIGTREE_FONT));
  }

  // Layout constants
  public static final int CARD_WIDTH = 210;
  public static final int CARD1_HEIGHT = 104;
  public static final int CARD2_HEIGHT = 88;
  public static final int CARD_SPACING = 6;
  /**
   * 104 + 6 + 88 = 198, the height onRenderGui uses to keep the whole two-card stack on screen.
   */
  public static final int TOTAL_HUD_HEIGHT = CARD1_HEIGHT + CARD_SPACING + CARD2_HEIGHT;

  // Color palette
  public static final int COLOR_PANEL_BG = 0xEA14151E;       // Dark panel background
  public static final int COLOR_PANEL_SHADOW = 0x66000000;   // Panel shadow
  public static final int COLOR_PANEL_BORDER = 0x33FFFFFF;   // Translucent white border
  public static final int COLOR_TRACK_BG = 0xBB20222E;       // Progress bar track

  @SubscribeEvent
  public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
    // Returning for every other overlay means the panel is drawn only when the hotbar overlay
    // finishes, on top of it.
    if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
    if (!HUDMetricsCache.hudEnabled) return;

    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91074_ == null || mc.m_91268_() == null) return;

    int screenWidth = mc.m_91268_().m_85445_();
    int screenHeight = mc.m_91268_().m_85446_();

    // hudScale is held to 0.5..2.0 before sizing; at 1.0 the panel is 210 by 198.
    float effectiveScale = Mth.m_14036_(hudScale, 0.5f, 2.0f);
    int scaledWidth = (int) (CARD_WIDTH * effectiveScale);
    int scaledHeight = (int) (TOTAL_HUD_HEIGHT * effectiveScale);

    // Clamp to ensure HUD stays within screen margins (at least 6px spacing from edges)
    int clampedX = Mth.m_14045_(hudX, 6, Math.max(6, screenWidth - scaledWidth - 6));
    int clampedY = Mth.m_14045_(hudY, 6, Math.max(6, screenHeight - scaledHeight - 6));

    GuiGraphics graphics = event.getGuiGraphics();
    // Push, translate to the clamped corner, then scale, so scaling happens about that corner; the
    // matching pop after renderHUD keeps both transforms off everything drawn later.
    graphics.m_280168_().m_85836_();
    graphics.m_280168_().m_252880_(clampedX, clampedY, 0.0f);
    graphics.m_280168_().m_85841_(effectiveScale, effectiveScale, 1.0f);
    renderHUD(graphics, 0, 0);
    graphics.m_280168_().m_85849_();
  }

  public static void renderHUD(GuiGraphics graphics, int panelX, int panelY) {
    Minecraft mc = Minecraft.m_91087_();
    Font font = mc.f_91062_;

    // Smoothly interpolate metrics every frame (15% per frame)
    HUDMetricsCache.interpolate(0.15f);

    // Uses the target id rather than an animated value, so the stance name and colour change at
    // once; that colour also tints the confidence bar.
    CognitiveStance currentStance = CognitiveStance.fromId(HUDMetricsCache.targetStanceId);

    // =========================================================================
    // CARD 1: METACOGNITIVE LEARNING & REWARD BREAKDOWN
    // =========================================================================
    HUDRenderUtils.drawCard(graphics, panelX, panelY, CARD_WIDTH, CARD1_HEIGHT, CARD_SPACING);

    // Header Title: METACOGNITIVE CORE
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, "METACOGNITIVE CORE", panelX + 8, panelY + 7, 0.75f, 105, 0xFFEA80FC);

    // Stance badge in header
    HUDRenderUtils.drawPillBadge(graphics, panelX, panelY + 5, CARD_WIDTH, currentStance.getDisplayName(), 0.65f, 88, currentStance.getColor(), 0x33000000 | (currentStance.getColor() & 0xFFFFFF), true);

    // Certainty and entropy with confidence bar
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, String.format("Certainty: %.1f%%  |  Entropy: %.2f", HUDMetricsCache.animConfidence * 100, HUDMetricsCache.animEntropy), panelX + 8, panelY + 21, 0.68f, 194, 0xFFE0E0E0);
    // 194 is CARD_WIDTH less 8px padding on each side, the same width the card's text lines are
    // fitted to. Confidence goes in as the fraction the text above shows times 100.
    HUDRenderUtils.drawProgressBar(graphics, panelX + 8, panelY + 32, 194, 4, 2, HUDMetricsCache.animConfidence, currentStance.getColor(), COLOR_TRACK_BG);

    // PPO update count
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, String.format("PPO Updates: %,d epochs", HUDMetricsCache.targetTrainingSteps), panelX + 8, panelY + 41, 0.68f, 194, 0xFFB0BEC5);

    // PPO Rollout Buffer
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, String.format("Rollout Buffer: %d / 128 steps", Math.round(HUDMetricsCache.animBufferSize)), panelX + 8, panelY + 52, 0.68f, 194, 0xFFB0BEC5);
    // Fill is the animated buffer size over the fixed 128 printed in the text, e.g. 64 steps fill
    // half the bar, so both 128s must change together.
    HUDRenderUtils.drawProgressBar(graphics, panelX + 8, panelY + 63, 194, 4, 2, HUDMetricsCache.animBufferSize / 128.0f, 0xFFBA68C8, COLOR_TRACK_BG);

    // TD Surprise Index & Adaptation Velocity
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, String.format("Surprise (TD): %.2f | Adapt: %.0f%%", HUDMetricsCache.animSurpriseIndex, HUDMetricsCache.animAdaptationRate * 100), panelX + 8, panelY + 73, 0.65f, 194, 0xFF90A4AE);

    // Reward Breakdown (Outcome)
    int rewardColor = HUDMetricsCache.animReward > 0.05f ? 0xFF00E676 : (HUDMetricsCache.animReward < -0.05f ? 0xFFFF5252 : 0xFFB0BEC5);
    // Only positive values get an explicit +, since formatting already prints the minus; 0.03 gets
    // a + yet stays grey, because the colour needs more than 0.05 either way.
    String rewardPrefix = HUDMetricsCache.animReward > 0 ? "+" : "";
    // Width capped at 150 so the label leaves room in the row for the reward badge.
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, String.format("Value V(s): %+.2f | Outcome:", HUDMetricsCache.animStateValue), panelX + 8, panelY + 86, 0.68f, 150, 0xFFB0BEC5);
    // The badge background keeps the reward colour's RGB and replaces its alpha with 0x33, e.g.
    // 0xFF00E676 becomes 0x3300E676; the stance badge builds its background the same way. 50 caps
    // the badge width.
    HUDRenderUtils.drawPillBadge(graphics, panelX, panelY + 84, CARD_WIDTH, String.format("%s%.2f", rewardPrefix, HUDMetricsCache.animReward), 0.68f, 50, rewardColor, 0x33000000 | (rewardColor & 0xFFFFFF), false);

    // =========================================================================
    // CARD 2: TARGET PROFILE & STRATEGY FINGERPRINT
    // =========================================================================
    int card2Y = panelY + CARD1_HEIGHT + CARD_SPACING;
    // The second card starts 110px below the first: 104 height plus 6 spacing. CARD_SPACING also
    // fills the parameter the wrapper below names radius.
    HUDRenderUtils.drawCard(graphics, panelX, card2Y, CARD_WIDTH, CARD2_HEIGHT, CARD_SPACING);

    // Header Title: TARGET PROFILE
    String targetHeader = "TARGET PROFILE";
    // An empty name or the placeholder "None" keeps the generic title; a technique is appended
    // only when a name is shown, e.g. name abc with technique xyz gives "ABC [XYZ]".
    if (!HUDMetricsCache.targetOpponentName.isEmpty() && !HUDMetricsCache.targetOpponentName.equals("None")) {
      targetHeader = HUDMetricsCache.targetOpponentName.toUpperCase();
      if (!HUDMetricsCache.targetOpponentTechnique.isEmpty() && !HUDMetricsCache.targetOpponentTechnique.equals("None")) {
        targetHeader += " [" + HUDMetricsCache.targetOpponentTechnique.toUpperCase() + "]";
      }
    }
    // The title narrows from 194 to 140 while the encounter badge is drawn, leaving it space in
    // the same row.
    float maxTargetWidth = HUDMetricsCache.targetOpponentEncounters > 0 ? 140 : 194;
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, targetHeader, panelX + 8, card2Y + 7, 0.68f, maxTargetWidth, 0xFFFFD54F);

    // Encounter count badge
    if (HUDMetricsCache.targetOpponentEncounters > 0) {
      HUDRenderUtils.drawPillBadge(graphics, panelX, card2Y + 5, CARD_WIDTH, "ENC: " + HUDMetricsCache.targetOpponentEncounters, 0.62f, 55, 0xFFFFD54F, 0x33FFD54F, false);
    }

    // Segmented strategy profile bar (block, aggressive, evasive, neutral)
    float totalRatio = HUDMetricsCache.animBlockRatio + HUDMetricsCache.animAggressiveRatio + HUDMetricsCache.animEvasiveRatio;
    // Neutral gets whatever share the three tracked ratios leave, floored at zero: 0.3, 0.5 and
    // 0.1 leave 0.1, while a sum of 1.2 gives 0 rather than -0.2.
    float neutralRatio = Math.max(0.0f, 1.0f - totalRatio);
    float[] ratios = { HUDMetricsCache.animBlockRatio, HUDMetricsCache.animAggressiveRatio, HUDMetricsCache.animEvasiveRatio, neutralRatio };
    // Colours pair with ratios by index, so both arrays must keep the order block, aggressive,
    // evasive, neutral; the row dots below reuse the first three colours.
    int[] colors = { 0xFFFFD54F, 0xFFFF5252, 0xFF69F0AE, 0xFF78909C };
    HUDRenderUtils.drawSegmentedBar(graphics, panelX + 8, card2Y + 19, 194, 6, 3, ratios, colors);

    // Per-strategy breakdown rows with indicator dots
    // Guard & Block Row
    HUDRenderUtils.drawRoundedRect(graphics, panelX + 8, card2Y + 33, 4, 4, 1, 0xFFFFD54F);
    // Rows sit 13px apart with each dot 2px below its text; text starts 16px in, so 186 = 210 - 16
    // - 8 keeps it inside the right padding.
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, String.format("Guard / Block:   %.1f%%", HUDMetricsCache.animBlockRatio * 100), panelX + 16, card2Y + 31, 0.68f, 186, 0xFFFFE082);

    // Rush & Attack Row
    HUDRenderUtils.drawRoundedRect(graphics, panelX + 8, card2Y + 46, 4, 4, 1, 0xFFFF5252);
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, String.format("Rush / Attack:   %.1f%%", HUDMetricsCache.animAggressiveRatio * 100), panelX + 16, card2Y + 44, 0.68f, 186, 0xFFFF8A80);

    // Space & Evade Row
    HUDRenderUtils.drawRoundedRect(graphics, panelX + 8, card2Y + 59, 4, 4, 1, 0xFF69F0AE);
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, String.format("Space / Evade:   %.1f%%", HUDMetricsCache.animEvasiveRatio * 100), panelX + 16, card2Y + 57, 0.68f, 186, 0xFFA7FFEB);

    // Attack Frequency Row
    HUDRenderUtils.drawRoundedRect(graphics, panelX + 8, card2Y + 72, 4, 4, 1, 0xFFFFD180);
    // Attack frequency has no segment in the bar above and appears only in this row, multiplied by
    // 100.
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, String.format("Attack Output:   %.1f%%", HUDMetricsCache.animAttackFrequency * 100), panelX + 16, card2Y + 70, 0.68f, 186, 0xFFFFD180);
  }

  // =========================================================================
  // GRAPHICS UTILITY WRAPPERS
  // =========================================================================

  public static void drawScaledFigtreeText(GuiGraphics graphics, Font font, String text, float x, float y, float scale, int color) {
    // Each wrapper forwards its arguments unchanged to the HUDRenderUtils method of the same name,
    // so all drawing behaviour lives there.
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, text, x, y, scale, color);
  }

  public static void drawScaledFigtreeText(GuiGraphics graphics, Font font, String text, float x, float y, float scale, float maxWidth, int color) {
    HUDRenderUtils.drawScaledFigtreeText(graphics, font, text, x, y, scale, maxWidth, color);
  }

  public static void drawCard(GuiGraphics graphics, float x, float y, float width, float height, float radius) {
    HUDRenderUtils.drawCard(graphics, x, y, width, height, radius);
  }

  public static void drawPillBadge(GuiGraphics graphics, float panelX, float y, float cardWidth, String text, float textScale, int textColor, int bgColor, boolean showDot) {
    HUDRenderUtils.drawPillBadge(graphics, panelX, y, cardWidth, text, textScale, textColor, bgColor, showDot);
  }

  /**
   * The maxBadgeWidth form is the one renderHUD calls on HUDRenderUtils, where 88, 50 and 55 cap
   * the stance, reward and encounter badges.
   */
  public static void drawPillBadge(GuiGraphics graphics, float panelX, float y, float cardWidth, String text, float textScale, float maxBadgeWidth, int textColor, int bgColor, boolean showDot) {
    HUDRenderUtils.drawPillBadge(graphics, panelX, y, cardWidth, text, textScale, maxBadgeWidth, textColor, bgColor, showDot);
  }

  public static void drawProgressBar(GuiGraphics graphics, float x, float y, float width, float height, float radius, float progress, int barColor, int trackColor) {
    HUDRenderUtils.drawProgressBar(graphics, x, y, width, height, radius, progress, barColor, trackColor);
  }

  public static void drawSegmentedBar(GuiGraphics graphics, float x, float y, float width, float height, float radius, float[] ratios, int[] colors) {
    HUDRenderUtils.drawSegmentedBar(graphics, x, y, width, height, radius, ratios, colors);
  }

  public static void drawRoundedRect(GuiGraphics graphics, float x, float y, float width, float height, float radius, int color) {
    HUDRenderUtils.drawRoundedRect(graphics, x, y, width, height, radius, color);
  }
}
