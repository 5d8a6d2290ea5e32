/*
 * Editing screen where the user moves and resizes the neural HUD card with the mouse, the scroll
 * wheel or a row of buttons. Position and size live in the static NeuralLearningHUD fields hudX,
 * hudY and hudScale, which every handler reads and writes directly. Click-press picks resize or
 * drag mode from where the pointer lands, drag events turn that mode into new values, and release
 * clears it. Render reclamps position and scale on every frame so it draws the card, highlight and
 * grip handle where the hit tests expect them.
 */
package net.velvaro.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.velvaro.client.NeuralLearningHUD;
import net.velvaro.client.util.HUDRenderUtils;
import net.util.ColorUtil;
import net.util.RenderUtil;
import net.util.SmoothChasingValue;

public class NeuralHUDEditScreen extends Screen {

    /**
     * True between a left press on the HUD body and the left release; while set, drag events move
     * hudX/hudY.
     */
    private boolean isDragging = false;
    /**
     * Distance from the HUD's clamped top-left corner to the press point, kept so the card does
     * not jump under the cursor while dragging.
     */
    private double dragOffsetX = 0.0;
    private double dragOffsetY = 0.0;

    /**
     * True between a left press on the corner grip and the left release; while set, checked before
     * isDragging.
     */
    private boolean isResizing = false;
    /**
     * Press X and scale at the start of a resize; each drag event derives the scale from these
     * rather than adding up small steps.
     */
    private double initialMouseX = 0.0;
    private float initialScale = 1.0f;

    /**
     * Drives the alpha of the highlight box; its target is set and ticked once per render.
     */
    private final SmoothChasingValue highlightAlpha = new SmoothChasingValue().start(0.0f).withSpeed(0.2f);

    public NeuralHUDEditScreen() {
        super(Component.m_237113_("Neural Combat HUD Editor"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Buttons form one row 30 below the bottom edge, with offsets measured from half of
        // f_96543_.
        int centerX = this.f_96543_ / 2;
        int bottomY = this.f_96544_ - 30;
        
        int btnH = 20;
        
        // Reset Button
        this.m_142416_(new ArenaConfigScreen.SlantedButton(
                centerX - 170, bottomY, 80, btnH, 3,
                NeuralLearningHUD.figtree("Reset Pos"), (btn) -> {
                    // Only the stored position is reset; hudScale keeps its value.
                    NeuralLearningHUD.hudX = 10;
                    NeuralLearningHUD.hudY = 10;
                }, 0xFF00E5FF
        ));
        
        // Scale Down Button
        this.m_142416_(new ArenaConfigScreen.SlantedButton(
                centerX - 85, bottomY, 26, btnH, 2,
                NeuralLearningHUD.figtree("-"), (btn) -> {
                    // Steps of 0.1 clamped to [0.5, 2.0], e.g. 0.55 becomes 0.5 rather than 0.45,
                    // and at 0.5 the button does nothing.
                    NeuralLearningHUD.hudScale = Mth.m_14036_(NeuralLearningHUD.hudScale - 0.1f, 0.5f, 2.0f);
                }, 0xFFFFD54F
        ));
        
        // Reset Scale Button
        this.m_142416_(new ArenaConfigScreen.SlantedButton(
                centerX - 55, bottomY, 74, btnH, 3,
                NeuralLearningHUD.figtree("100% Size"), (btn) -> {
                    NeuralLearningHUD.hudScale = 1.0f;
                }, 0xFFFFD54F
        ));
        
        // Scale Up Button
        this.m_142416_(new ArenaConfigScreen.SlantedButton(
                centerX + 23, bottomY, 26, btnH, 2,
                NeuralLearningHUD.figtree("+"), (btn) -> {
                    NeuralLearningHUD.hudScale = Mth.m_14036_(NeuralLearningHUD.hudScale + 0.1f, 0.5f, 2.0f);
                }, 0xFFFFD54F
        ));
        
        // Done Button
        this.m_142416_(new ArenaConfigScreen.SlantedButton(
                centerX + 60, bottomY, 90, btnH, 3,
                NeuralLearningHUD.figtree("Done"), (btn) -> {
                    this.m_7379_();
                }, 0xFF00E676
        ));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Screen background
        this.m_280273_(graphics);

        // Position and size are derived the same way in render, the click handler and the drag
        // handler, so the drawn card and the hit areas stay in step.
        float currentScale = Mth.m_14036_(NeuralLearningHUD.hudScale, 0.5f, 2.0f);
        int scaledWidth = (int) (NeuralLearningHUD.CARD_WIDTH * currentScale);
        int scaledHeight = (int) (198 * currentScale);

        // Clamp HUD coordinates
        int clampedX = Mth.m_14045_(NeuralLearningHUD.hudX, 6, Math.max(6, this.f_96543_ - scaledWidth - 6));
        int clampedY = Mth.m_14045_(NeuralLearningHUD.hudY, 6, Math.max(6, this.f_96544_ - scaledHeight - 6));

        // The highlight box extends 4 pixels past the card on every side, matching the area
        // isHoveredOverHUD accepts.
        int boxX = clampedX - 4;
        int boxY = clampedY - 4;
        int boxW = scaledWidth + 8;
        int boxH = scaledHeight + 8;

        boolean hoveredHUD = isHoveredOverHUD(mouseX, mouseY, clampedX, clampedY, scaledWidth, scaledHeight);
        boolean hoveredResize = isHoveredOverResizeHandle(mouseX, mouseY, clampedX, clampedY, scaledWidth, scaledHeight);

        // Smoothly fade the highlight background + border
        highlightAlpha.target((isDragging || isResizing || hoveredHUD) ? 1.0f : 0.4f);
        highlightAlpha.tick(0.02f);

        int highlightBg = ColorUtil.applyAlpha(isResizing ? 0xFF00E5FF : 0xFFEA80FC, 0.15f * highlightAlpha.get());
        int highlightBorder = ColorUtil.applyAlpha(isResizing ? 0xFF00E5FF : 0xFFEA80FC, 0.85f * highlightAlpha.get());

        // Draw highlight box and border around the HUD
        HUDRenderUtils.drawRoundedRect(graphics, boxX, boxY, boxW, boxH, 6.0f, highlightBg);
        HUDRenderUtils.drawRoundedRect(graphics, boxX - 1, boxY - 1, boxW + 2, boxH + 2, 6.5f, highlightBorder);

        // Render HUD elements with scale and coordinates transformation
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(clampedX, clampedY, 0.0f);
        graphics.m_280168_().m_85841_(currentScale, currentScale, 1.0f);
        NeuralLearningHUD.renderHUD(graphics, 0, 0);
        graphics.m_280168_().m_85849_();

        // --- DRAW SLANTED RESIZE GRIP HANDLE ---
        int handleX = clampedX + scaledWidth - 8;
        int handleY = clampedY + scaledHeight - 8;
        int handleSize = 14;
        
        int handleColor = (hoveredResize || isResizing) ? 0xFF00E5FF : 0xFFEA80FC;
        int handleBg = ColorUtil.applyAlpha(handleColor, (hoveredResize || isResizing) ? 0.9f : 0.5f);
        RenderUtil.drawAngledSlantedBox(graphics, handleX, handleY, handleSize, handleSize, 2, handleBg, handleColor, 1.0f);

        // Draw instructional banner
        int centerX = this.f_96543_ / 2;
        RenderUtil.drawAngledSlantedBox(graphics, centerX - 130, 8, 260, 26, 4, 0x44EA80FC, 0x88EA80FC, 1.0f);
        HUDRenderUtils.drawScaledFigtreeText(graphics, this.f_96547_, "HUD LAYOUT & RESIZE EDITOR", centerX - 78, 12.0f, 0.85f, 0xFFFFFFFF);
        HUDRenderUtils.drawScaledFigtreeText(graphics, this.f_96547_, "Drag to move • Scroll or Drag corner grip to resize", centerX - 105, 22.0f, 0.68f, 0xFFE0E0E0);

        // Scale Readout Card
        String scaleInfo = String.format("SCALE: %.0f%% (%dx%d)", currentScale * 100.0f, scaledWidth, scaledHeight);
        int infoWidth = this.f_96547_.m_92852_(NeuralLearningHUD.figtree(scaleInfo)) + 12;
        RenderUtil.drawAngledSlantedBox(graphics, centerX - infoWidth / 2, this.f_96544_ - 46, infoWidth, 12, 2, 0x5510111A, 0x55EA80FC, 1.0f);
        HUDRenderUtils.drawScaledFigtreeText(graphics, this.f_96547_, scaleInfo, centerX - infoWidth / 2 + 6, this.f_96544_ - 44, 0.68f, 0xFFEA80FC);

        // Called last so the buttons draw above the HUD and banner.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Support scroller resizing globally over the screen
        float step = (float) delta * 0.05f;
        NeuralLearningHUD.hudScale = Mth.m_14036_(NeuralLearningHUD.hudScale + step, 0.5f, 2.0f);
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Buttons get the click first, so a press on a button never starts a drag or resize.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (button == 0) {
            float currentScale = Mth.m_14036_(NeuralLearningHUD.hudScale, 0.5f, 2.0f);
            int scaledWidth = (int) (NeuralLearningHUD.CARD_WIDTH * currentScale);
            int scaledHeight = (int) (198 * currentScale);
            int clampedX = Mth.m_14045_(NeuralLearningHUD.hudX, 6, Math.max(6, this.f_96543_ - scaledWidth - 6));
            int clampedY = Mth.m_14045_(NeuralLearningHUD.hudY, 6, Math.max(6, this.f_96544_ - scaledHeight - 6));

            // The grip is tested before the body because its hit area lies largely inside the
            // body's area; in the reverse order a grip press would start a drag.
            if (isHoveredOverResizeHandle(mouseX, mouseY, clampedX, clampedY, scaledWidth, scaledHeight)) {
                this.isResizing = true;
                this.initialMouseX = mouseX;
                this.initialScale = currentScale;
                return true;
            }

            if (isHoveredOverHUD(mouseX, mouseY, clampedX, clampedY, scaledWidth, scaledHeight)) {
                this.isDragging = true;
                // Offset example: card at x 100, press at 130 gives offset 30; moving the mouse to
                // 200 later sets newX to 170.
                this.dragOffsetX = mouseX - clampedX;
                this.dragOffsetY = mouseY - clampedY;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.isResizing) {
            double deltaX = mouseX - this.initialMouseX;
            // A pointer movement of CARD_WIDTH pixels changes the scale by 1.0; only horizontal
            // movement counts, e.g. from 1.0 a leftward move of half CARD_WIDTH gives 0.5.
            float newScale = this.initialScale + (float) (deltaX / NeuralLearningHUD.CARD_WIDTH);
            NeuralLearningHUD.hudScale = Mth.m_14036_(newScale, 0.5f, 2.0f);
            return true;
        }

        if (this.isDragging) {
            float currentScale = Mth.m_14036_(NeuralLearningHUD.hudScale, 0.5f, 2.0f);
            int scaledWidth = (int) (NeuralLearningHUD.CARD_WIDTH * currentScale);
            int scaledHeight = (int) (198 * currentScale);

            // Position comes from the absolute mouse position minus the grab offset, not from the
            // dragX/dragY increments.
            int newX = (int) (mouseX - dragOffsetX);
            int newY = (int) (mouseY - dragOffsetY);

            // Keep HUD fully inside the visible screen bounds
            int minX = 6;
            int minY = 6;
            int maxX = Math.max(minX, this.f_96543_ - scaledWidth - 6);
            int maxY = Math.max(minY, this.f_96544_ - scaledHeight - 6);

            // Unlike render, this writes the clamped value back, so a dragged card's stored
            // position is always inside the margins.
            NeuralLearningHUD.hudX = Mth.m_14045_(newX, minX, maxX);
            NeuralLearningHUD.hudY = Mth.m_14045_(newY, minY, maxY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left release ends either mode, matching the left-only press check.
        if (button == 0) {
            this.isDragging = false;
            this.isResizing = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    private boolean isHoveredOverHUD(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Inclusive test on the card's rectangle widened by 4 on every side.
        return mouseX >= x - 4 && mouseX <= x + w + 4 && mouseY >= y - 4 && mouseY <= y + h + 4;
    }

    private boolean isHoveredOverResizeHandle(double mouseX, double mouseY, int x, int y, int w, int h) {
        int handleX = x + w - 8;
        int handleY = y + h - 8;
        // Hit area runs from 4 before the grip's corner to 16 after it, 20 pixels each way, a
        // little larger than the 14-pixel grip drawn.
        return mouseX >= handleX - 4 && mouseX <= handleX + 16 && mouseY >= handleY - 4 && mouseY <= handleY + 16;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
