// Stand-in for Forge's net.minecraftforge.client.event.RenderGuiOverlayEvent: posted after a HUD overlay rendered.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final VanillaGuiOverlay overlay;

    RenderGuiOverlayEvent(GuiGraphics guiGraphics, VanillaGuiOverlay overlay) {
        this.guiGraphics = guiGraphics;
        this.overlay = overlay;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public VanillaGuiOverlay getOverlay() {
        return overlay;
    }

    /** After an overlay rendered (mods draw their HUD after the hotbar). */
    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics guiGraphics, float partialTick, VanillaGuiOverlay overlay) {
            // partialTick is dropped here; Forge keeps it for getPartialTick.
            super(guiGraphics, overlay);
        }
    }
}
