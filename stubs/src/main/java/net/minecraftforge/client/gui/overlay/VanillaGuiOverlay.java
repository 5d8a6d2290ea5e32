// Stand-in for Forge's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: the vanilla HUD overlays by id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CROSSHAIR("crosshair"),
    HOTBAR("hotbar"),
    PLAYER_HEALTH("player_health"),
    CHAT_PANEL("chat_panel"),
    DEBUG_TEXT("debug_text");

    private final ResourceLocation id;
    private NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.id = new ResourceLocation("minecraft", id);
    }

    public ResourceLocation id() {
        return id;
    }

    /** The one NamedGuiOverlay of this overlay (same instance each call, compared with ==). */
    public synchronized NamedGuiOverlay type() {
        if (type == null) {
            type = new NamedGuiOverlay(id);
        }
        return type;
    }
}
