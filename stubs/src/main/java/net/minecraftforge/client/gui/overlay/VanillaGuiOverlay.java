// Stand-in for Forge's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: the vanilla HUD overlays.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    HOTBAR;

    /** The overlay itself (Forge gives a separate named-overlay object; one value is enough here). */
    public VanillaGuiOverlay type() {
        return this;
    }
}
