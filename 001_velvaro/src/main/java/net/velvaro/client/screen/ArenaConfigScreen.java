/*
 * Client-side settings panel for an arena simulation. The constructor normalises the values passed
 * in. The widget builder lays out rows of custom slanted buttons whose handlers change the
 * screen's fields. The render pass draws the panel, status badge and value boxes behind those
 * buttons. Every edit sends the whole current configuration to the server with action code 0, then
 * rebuilds the widgets so labels and colours match the new state; the start and stop buttons send
 * codes 1 and 2 and close the screen. Layout constants are repeated in the builder and the render
 * method and must be kept in step.
 */
package net.velvaro.client.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.arena.ArenaManager;
import net.velvaro.client.NeuralLearningHUD;
import net.velvaro.client.util.HUDRenderUtils;
import net.velvaro.network.JNCPacketHandler;
import net.velvaro.network.packet.client.C2SUpdateArenaConfigPacket;
import net.util.ColorUtil;
import net.util.RenderUtil;
import net.util.SmoothChasingValue;

public class ArenaConfigScreen extends Screen {

    /**
     * arenaActive and simulationMode pick the status badge text and whether START or STOP is
     * offered; only those two buttons change them, just before closing.
     */
    private boolean arenaActive;
    private boolean simulationMode;
    private int radius;
    // Arena height; shadows Screen's height, so the screen height is read through f_96544_
    private int height;
    private int opponentCount;
    private boolean randomOpponents;
    private String fixedMobType;
    private boolean healMob;
    
    /**
     * Shown only in the status badge as "ROUND n" while the arena is active in simulation mode;
     * never changed here.
     */
    private final int roundNumber;
    /**
     * Entry ids excluded from the random pool; every packet carries a fresh ArrayList copy of this
     * set rather than the set itself.
     */
    private final Set<String> excludedMobs = new HashSet<>();
    private String neuralMobType;

    /**
     * Positions in neuralOptions and mobPool used by the cycle buttons; they stay 0 when the
     * constructor finds no case-insensitive match, so the first click then moves to entry 1, or
     * back to 0 with a one-entry list.
     */
    private int neuralMobIndex = 0;

    private int mobTypeIndex = 0;
    /**
     * Which pool entry the exclusion row is showing; cycling it changes nothing sent to the
     * server, so that click sends no update.
     */
    private int excludeViewIndex = 0; 

    /**
     * Both fields hold the ArenaManager list references directly, not copies.
     */
    private final List<String> mobPool = ArenaManager.DEFAULT_MOB_POOL;
    private final List<String> neuralOptions = ArenaManager.NEURAL_MOB_OPTIONS;

    public ArenaConfigScreen(boolean arenaActive, boolean simulationMode, int radius, int height, int opponentCount, boolean randomOpponents, String fixedMobType, boolean healMob, int roundNumber, List<String> initialExcluded, String neuralMobType) {
        super(Component.m_237113_("Neural Arena Simulation Settings"));
        this.arenaActive = arenaActive;
        this.simulationMode = simulationMode;
        // Non-positive input falls back to 20 before clamping to 10..64, e.g. 0 gives 20, 5 gives
        // 10 and 100 gives 64; height uses 12 and 6..64 the same way, while opponentCount is
        // clamped to 1..10 with no fallback.
        this.radius = Mth.m_14045_(radius > 0 ? radius : 20, 10, 64);
        this.height = Mth.m_14045_(height > 0 ? height : 12, 6, 64);
        this.opponentCount = Mth.m_14045_(opponentCount, 1, 10);
        this.randomOpponents = randomOpponents;
        this.fixedMobType = fixedMobType != null ? fixedMobType : "jujutsucraft:itadori_yuji_shinjuku";
        this.healMob = healMob;
        this.roundNumber = roundNumber;
        this.neuralMobType = neuralMobType != null ? neuralMobType : "jneuralc:neural_toji";

        if (initialExcluded != null) {
            this.excludedMobs.addAll(initialExcluded);
        }
        
        // Matching ignores case, but neuralMobType keeps the caller's spelling until the first
        // click replaces it with the list's spelling.
        for (int i = 0; i < neuralOptions.size(); i++) {
            if (neuralOptions.get(i).equalsIgnoreCase(this.neuralMobType)) {
                this.neuralMobIndex = i;
                break;
            }
        }

        for (int i = 0; i < mobPool.size(); i++) {
            if (mobPool.get(i).equalsIgnoreCase(this.fixedMobType)) {
                this.mobTypeIndex = i;
                break;
            }
        }
    }

    /**
     * Builds every widget from the current fields; the click handlers call m_232761_ to rerun
     * this, which is how labels, colours and the swap between the single-target and random-pool
     * rows follow each change.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        
        int panelW = 260;
        int panelH = 288;
        // These panel sizes and row offsets (startY + 24, 48, 72) must match the value boxes drawn
        // in m_88315_, where the same numbers are repeated.
        int panelY = this.f_96544_ / 2 - panelH / 2;
        int startY = panelY + 28;
        int fullBtnW = 236;
        int btnH = 20;

        // Agent cycle row
        this.m_142416_(new SlantedButton(
                centerX - fullBtnW / 2, startY, fullBtnW, btnH, 4,
                NeuralLearningHUD.figtree("AGENT: < " + getCleanMobName(this.neuralMobType).toUpperCase() + " >"),
                b -> {
                    // Wraps around, e.g. with three options index 2 goes back to 0.
                    this.neuralMobIndex = (this.neuralMobIndex + 1) % this.neuralOptions.size();
                    this.neuralMobType = this.neuralOptions.get(this.neuralMobIndex);
                    sendLiveUpdate();
                    this.m_232761_();
                }, 0xFFEA80FC));

        // Radius and height rows
        this.m_142416_(new SlantedButton(
                centerX - fullBtnW / 2, startY + 24, 26, btnH, 3,
                NeuralLearningHUD.figtree("-"), b -> {
                    // Steps by 2 and clamps, so an odd radius of 11 goes to 10 rather than 9 and
                    // 63 goes to 64; at the limit the click does nothing and sends no packet.
                    if (this.radius > 10) { this.radius = Math.max(10, this.radius - 2); sendLiveUpdate(); this.m_232761_(); }
                }, 0xFF00E5FF));
        this.m_142416_(new SlantedButton(
                centerX + fullBtnW / 2 - 26, startY + 24, 26, btnH, 3,
                NeuralLearningHUD.figtree("+"), b -> {
                    if (this.radius < 64) { this.radius = Math.min(64, this.radius + 2); sendLiveUpdate(); this.m_232761_(); }
                }, 0xFF00E5FF));

        this.m_142416_(new SlantedButton(
                centerX - fullBtnW / 2, startY + 48, 26, btnH, 3,
                NeuralLearningHUD.figtree("-"), b -> {
                    // Height follows the same 2-step clamped rule within 6..64.
                    if (this.height > 6) { this.height = Math.max(6, this.height - 2); sendLiveUpdate(); this.m_232761_(); }
                }, 0xFF00E5FF));
        this.m_142416_(new SlantedButton(
                centerX + fullBtnW / 2 - 26, startY + 48, 26, btnH, 3,
                NeuralLearningHUD.figtree("+"), b -> {
                    if (this.height < 64) { this.height = Math.min(64, this.height + 2); sendLiveUpdate(); this.m_232761_(); }
                }, 0xFF00E5FF));

        // Opponent count row
        this.m_142416_(new SlantedButton(
                centerX - fullBtnW / 2, startY + 72, 26, btnH, 3,
                NeuralLearningHUD.figtree("-"), b -> {
                    // Opponent count steps by one within 1..10, matching the constructor's clamp.
                    if (this.opponentCount > 1) { this.opponentCount--; sendLiveUpdate(); this.m_232761_(); }
                }, 0xFFFFD54F));
        this.m_142416_(new SlantedButton(
                centerX + fullBtnW / 2 - 26, startY + 72, 26, btnH, 3,
                NeuralLearningHUD.figtree("+"), b -> {
                    if (this.opponentCount < 10) { this.opponentCount++; sendLiveUpdate(); this.m_232761_(); }
                }, 0xFFFFD54F));

        // Toggle pool mode
        this.m_142416_(new SlantedButton(
                centerX - fullBtnW / 2, startY + 96, fullBtnW, btnH, 4,
                NeuralLearningHUD.figtree(this.randomOpponents ? "MODE: RANDOM POOL" : "MODE: SINGLE TARGET"),
                b -> {
                    this.randomOpponents = !this.randomOpponents;
                    sendLiveUpdate();
                    this.m_232761_();
                }, 0xFFFFD54F));

        // Rows below here are placed by currentY because the middle row differs between modes;
        // both branches advance it by 24, so later rows land at the same height either way.
        int currentY = startY + 120;
        if (!this.randomOpponents) {
            this.m_142416_(new SlantedButton(
                    centerX - fullBtnW / 2, currentY, fullBtnW, btnH, 4,
                    NeuralLearningHUD.figtree("TARGET: < " + getCleanMobName(this.fixedMobType) + " >"),
                    b -> {
                        this.mobTypeIndex = (this.mobTypeIndex + 1) % this.mobPool.size();
                        this.fixedMobType = this.mobPool.get(this.mobTypeIndex);
                        sendLiveUpdate();
                        this.m_232761_();
                    }, 0xFFFFB74D));
            currentY += 24;
        } else {
            // inspectingMob, isExcluded and activeCount are captured by the handlers below as they
            // were when the widgets were built; this stays correct only because every click
            // rebuilds the widgets and so captures them again.
            String inspectingMob = mobPool.get(excludeViewIndex);
            boolean isExcluded = excludedMobs.contains(inspectingMob);
            // Counted as pool size minus excluded-set size, e.g. 8 entries with 3 excluded gives
            // 5.
            int activeCount = mobPool.size() - excludedMobs.size();

            this.m_142416_(new SlantedButton(
                    centerX - fullBtnW / 2, currentY, 154, btnH, 3,
                    NeuralLearningHUD.figtree("< " + getCleanMobName(inspectingMob) + " >"),
                    b -> {
                        excludeViewIndex = (excludeViewIndex + 1) % mobPool.size();
                        this.m_232761_();
                    }, 0xFFE0E0E0));

            int statusAccent = isExcluded ? 0xFFFF5252 : 0xFF00E676;
            int statusBg = isExcluded ? 0xDD3E141E : 0xDD143E22;
            int statusHover = isExcluded ? 0xFF5A1B2A : 0xFF1C5632;

            this.m_142416_(new SlantedButton(
                    centerX + fullBtnW / 2 - 76, currentY, 76, btnH, 3,
                    NeuralLearningHUD.figtree(isExcluded ? "EXCLUDED" : "ACTIVE"),
                    b -> {
                        // An excluded entry can be re-included on any click, but excluding is
                        // refused once activeCount is 1, so the count never drops below one; an
                        // update is still sent when the click was refused.
                        if (isExcluded) {
                            excludedMobs.remove(inspectingMob);
                        } else if (activeCount > 1) {
                            excludedMobs.add(inspectingMob);
                        }
                        sendLiveUpdate();
                        this.m_232761_();
                    }, statusAccent, statusBg, statusHover));
            currentY += 24;
        }

        // Healing toggle
        this.m_142416_(new SlantedButton(
                centerX - fullBtnW / 2, currentY, fullBtnW, btnH, 4,
                NeuralLearningHUD.figtree("HEAL AGENT EACH ROUND: " + (this.healMob ? "ENABLED" : "DISABLED")),
                b -> {
                    this.healMob = !this.healMob;
                    sendLiveUpdate();
                    this.m_232761_();
                }, this.healMob ? 0xFF00E5FF : 0xFF90A4AE));

        currentY += 26;
        // Only an arena that is active in simulation mode offers STOP; an arena active outside
        // simulation mode shows START, which sends code 1.
        if (this.arenaActive && this.simulationMode) {
            this.m_142416_(new SlantedButton(
                    centerX - fullBtnW / 2, currentY, fullBtnW, 22, 5,
                    NeuralLearningHUD.figtree("STOP SIMULATION"),
                    b -> {
                        // Code 2 also carries the full configuration; the local flags are cleared
                        // before m_7379_ closes the screen.
                        JNCPacketHandler.INSTANCE.sendToServer(new C2SUpdateArenaConfigPacket(
                            2, radius, height, opponentCount, randomOpponents, fixedMobType, healMob, new ArrayList<>(excludedMobs), neuralMobType
                        ));
                        this.arenaActive = false;
                        this.simulationMode = false;
                        this.m_7379_();
                    }, 0xFFFF1744, 0xEE3E141E, 0xFF5A1B2A));
        } else {
            this.m_142416_(new SlantedButton(
                    centerX - fullBtnW / 2, currentY, fullBtnW, 22, 5,
                    NeuralLearningHUD.figtree("START CONTINUOUS SIMULATION"),
                    b -> {
                        JNCPacketHandler.INSTANCE.sendToServer(new C2SUpdateArenaConfigPacket(
                            1, radius, height, opponentCount, randomOpponents, fixedMobType, healMob, new ArrayList<>(excludedMobs), neuralMobType
                        ));
                        this.arenaActive = true;
                        this.simulationMode = true;
                        this.m_7379_();
                    }, 0xFF00E676, 0xEE143E24, 0xFF1C5632));
        }

        // Done close button
        this.m_142416_(new SlantedButton(
                centerX - 50, panelY + panelH - 24, 100, 18, 3,
                NeuralLearningHUD.figtree("Done"),
                b -> {
                    // Done sends one more code 0 update before closing, even if nothing changed.
                    sendLiveUpdate();
                    this.m_7379_();
                }, 0xFFB0BEC5));
    }

    /**
     * Sends the whole current configuration rather than just the changed field, so the server
     * receives the full state after every edit.
     */
    private void sendLiveUpdate() {
        JNCPacketHandler.INSTANCE.sendToServer(new C2SUpdateArenaConfigPacket(
            0, radius, height, opponentCount, randomOpponents, fixedMobType, healMob, new ArrayList<>(excludedMobs), neuralMobType
        ));
    }

    /**
     * Turns an id into a display name in three stages: ids containing "team_", a comma or a plus
     * go to ArenaManager.getCleanAgentName; otherwise a registered entity type supplies its
     * description text; failing that, the part after the first colon is shown with underscores as
     * spaces.
     */
    private String getCleanMobName(String id) {
        if (id != null && (id.contains("team_") || id.contains(",") || id.contains("+"))) {
            return ArenaManager.getCleanAgentName(id);
        }
        // Any exception from building the ResourceLocation or looking it up is swallowed, so the
        // fallback below still runs.
        try {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
            if (type != null) {
                return type.m_20676_().getString();
            }
        } catch (Exception ignored) {}
        // E.g. an unregistered "jneuralc:neural_toji" yields "neural toji"; an id without a colon
        // keeps its whole text, since indexOf returns -1 and substring starts at 0.
        return id.substring(id.indexOf(':') + 1).replace('_', ' ');
    }

    /**
     * Draws the background, panel, title, status badge and the three value boxes, then calls super
     * last so the buttons from m_7856_ are painted on top of them.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int centerX = this.f_96543_ / 2;
        int panelW = 260;
        int panelH = 288;
        int panelX = centerX - panelW / 2;
        int panelY = this.f_96544_ / 2 - panelH / 2;
        int startY = panelY + 28;

        // Outer panel and title
        HUDRenderUtils.drawCard(graphics, panelX, panelY, panelW, panelH, 6.0f);
        RenderUtil.drawAngledSlantedBox(graphics, panelX + 8, panelY + 7, 142, 16, 3, 0x33EA80FC, 0x88EA80FC, 1.0f);
        HUDRenderUtils.drawScaledFigtreeText(graphics, this.f_96547_, "ARENA CONTROLS", panelX + 16, panelY + 11, 0.78f, 0xFFFFFFFF);

        // Status box
        String statusText = this.arenaActive ? (this.simulationMode ? "ROUND " + this.roundNumber : "ACTIVE") : "STANDBY";
        // Badge states: a running simulation shows the round in green, an active arena outside
        // simulation shows ACTIVE in amber, and anything else shows STANDBY in grey; fill and
        // border reuse that colour at 20% and 75% alpha.
        int statusColor = this.arenaActive ? (this.simulationMode ? 0xFF00E676 : 0xFFFFD54F) : 0xFF90A4AE;
        int statusBg = ColorUtil.applyAlpha(statusColor, 0.2f);
        int statusBorder = ColorUtil.applyAlpha(statusColor, 0.75f);
        RenderUtil.drawAngledSlantedBox(graphics, panelX + panelW - 88, panelY + 7, 80, 16, 3, statusBg, statusBorder, 1.0f);
        HUDRenderUtils.drawScaledFigtreeText(graphics, this.f_96547_, statusText, panelX + panelW - 80, panelY + 11, 0.72f, statusColor);

        // Numeric values display boxes
        RenderUtil.drawAngledSlantedBox(graphics, centerX - 86, startY + 24, 172, 20, 3, 0x5510111A, 0x3300E5FF, 1.0f);
        String radiusStr = String.format("Radius: %d blocks", this.radius);
        // Text is centred by measuring its width in the figtree font and subtracting half; the box
        // sits between the - and + buttons, which sit at the two ends of the 236 px row.
        int radiusTextWidth = this.f_96547_.m_92852_(NeuralLearningHUD.figtree(radiusStr));
        HUDRenderUtils.drawScaledFigtreeText(graphics, this.f_96547_, radiusStr, centerX - radiusTextWidth / 2.0f, startY + 30, 1.0f, 0xFFE0E0E0);

        RenderUtil.drawAngledSlantedBox(graphics, centerX - 86, startY + 48, 172, 20, 3, 0x5510111A, 0x3300E5FF, 1.0f);
        String heightStr = String.format("Height: %d blocks", this.height);
        int heightTextWidth = this.f_96547_.m_92852_(NeuralLearningHUD.figtree(heightStr));
        HUDRenderUtils.drawScaledFigtreeText(graphics, this.f_96547_, heightStr, centerX - heightTextWidth / 2.0f, startY + 54, 1.0f, 0xFFE0E0E0);

        RenderUtil.drawAngledSlantedBox(graphics, centerX - 86, startY + 72, 172, 20, 3, 0x5510111A, 0x33FFD54F, 1.0f);
        // Adds the plural s only when the count is above 1.
        String oppStr = String.format("Opponents: %d mob%s", this.opponentCount, this.opponentCount > 1 ? "s" : "");
        int oppTextWidth = this.f_96547_.m_92852_(NeuralLearningHUD.figtree(oppStr));
        HUDRenderUtils.drawScaledFigtreeText(graphics, this.f_96547_, oppStr, centerX - oppTextWidth / 2.0f, startY + 78, 1.0f, 0xFFE0E0E0);

        if (this.randomOpponents) {
            // Uses the same count as the exclusion toggle, e.g. "Pool: 5/8 Active".
            int activeCount = mobPool.size() - excludedMobs.size();
            HUDRenderUtils.drawScaledFigtreeText(graphics, this.f_96547_, String.format("Pool: %d/%d Active", activeCount, mobPool.size()), panelX + 12, startY + 144, 0.68f, 0xFF90A4AE);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Button drawn as a slanted box whose background, border and label fade towards hover colours;
     * the shorter constructor supplies default dark backgrounds.
     */
    public static class SlantedButton extends Button {
        private final int accentColor;
        private final int bgNormal;
        private final int bgHover;
        private final int slant;
        
        /**
         * Each button owns its chaser, starting at 0; because the screen rebuilds its buttons
         * after each click, the fade starts again from 0 on the new button.
         */
        private final SmoothChasingValue hoverChaser = new SmoothChasingValue().start(0f).withSpeed(0.2f);

        public SlantedButton(int x, int y, int width, int height, int slant, Component message, Button.OnPress onPress, int accentColor, int bgNormal, int bgHover) {
            super(x, y, width, height, message, onPress, Button.f_252438_);
            this.slant = slant;
            this.accentColor = accentColor;
            this.bgNormal = bgNormal;
            this.bgHover = bgHover;
        }

        public SlantedButton(int x, int y, int width, int height, int slant, Component message, Button.OnPress onPress, int accentColor) {
            this(x, y, width, height, slant, message, onPress, accentColor, 0xCC131520, 0xEE222638);
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = this.m_198029_();
            // Target is 1 only when hovered and active; the chaser is advanced by tick(0.02f) on
            // each render call, and hoverVal then blends the normal colours into the hover
            // colours.
            hoverChaser.target(hovered && this.f_93623_ ? 1f : 0f);
            hoverChaser.tick(0.02f);
            float hoverVal = hoverChaser.get();

            // Inactive buttons start from a fixed dim fill, border and text colour instead of the
            // accent-based ones; their target is 0, so hoverVal falls toward 0 and the dim colours
            // win.
            int bg = !this.f_93623_ ? 0x5510111A : this.bgNormal;
            int currentBg = ColorUtil.interpolateColor(bg, this.bgHover, hoverVal);

            int normalBorder = !this.f_93623_ ? 0x22FFFFFF : ColorUtil.applyAlpha(this.accentColor, 0.35f);
            int hoverBorder = ColorUtil.applyAlpha(this.accentColor, 0.95f);
            int currentBorder = ColorUtil.interpolateColor(normalBorder, hoverBorder, hoverVal);

            RenderUtil.drawAngledSlantedBox(graphics, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, this.slant, currentBg, currentBorder, 1.0f);

            int textColor = ColorUtil.interpolateColor(!this.f_93623_ ? 0xFF606470 : ColorUtil.applyAlpha(this.accentColor, 0.85f), 0xFFFFFFFF, hoverVal);
            Font font = Minecraft.m_91087_().f_91062_;
            int textWidth = font.m_92852_(this.m_6035_());
            // Labels wider than the room left after both slants and 8 px of padding are shrunk to
            // fit, with a budget of at least 10 px; e.g. width 154 and slant 3 leave 140 px, so a
            // 175 px label is drawn at scale 0.8.
            float maxAllowedWidth = Math.max(10.0f, this.f_93618_ - (this.slant * 2) - 8.0f);
            float scale = textWidth > maxAllowedWidth ? maxAllowedWidth / textWidth : 1.0f;

            float textX = this.m_252754_() + (this.f_93618_ - textWidth * scale) / 2f;
            // Centred vertically using 8 px as the text height, scaled by the same factor as the
            // width.
            float textY = this.m_252907_() + (this.f_93619_ - 8.0f * scale) / 2f;
            
            // Push, translate and scale so the label draws at 0,0 in scaled space; the pop
            // restores the pose so later widgets are not affected.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(textX, textY, 0.0f);
            graphics.m_280168_().m_85841_(scale, scale, 1.0f);
            graphics.m_280614_(font, this.m_6035_(), 0, 0, textColor, false);
            graphics.m_280168_().m_85849_();
        }
    }
}
