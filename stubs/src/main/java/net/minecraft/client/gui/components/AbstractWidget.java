// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget (1.20.1): a rectangle with a message, hover/active state and clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /** width */
    protected int f_93618_;
    /** height */
    protected int f_93619_;
    private final int x;
    private final int y;
    private final Component message;
    /** isHovered */
    protected boolean f_93622_;
    /** active */
    public boolean f_93623_ = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** render: updates hover, then renderWidget */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        f_93622_ = isMouseOver(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** isHoveredOrFocused (nothing takes focus here) */
    public boolean m_198029_() {
        return f_93622_;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** getX */
    public int m_252754_() {
        return x;
    }

    /** getY */
    public int m_252907_() {
        return y;
    }

    /** getWidth */
    public int m_5711_() {
        return f_93618_;
    }

    /** getHeight */
    public int m_93694_() {
        return f_93619_;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }

    /** mouseClicked: a left click on an active widget is a click */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No visible check or click sound here; the real widget plays a sound before onClick.
        if (f_93623_ && button == 0 && isMouseOver(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    private boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }
}
