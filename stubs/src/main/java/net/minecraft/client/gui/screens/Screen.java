// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (1.20.1): a screen holding widgets; render draws them, clicks reach them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final List<AbstractWidget> widgets = new ArrayList<>();
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;

    /**
     * The title is dropped here; the real Screen stores it for getTitle.
     */
    protected Screen(Component title) {
    }

    /** init(Minecraft, width, height): called by Minecraft.setScreen */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        widgets.clear();
        m_7856_();
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** render: every widget */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** onClose */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** mouseClicked: the first widget that takes the click */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No focus or dragging state is set here, unlike the real Screen.
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Always false here; the real one forwards the release to the focused child.
        return false;
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    // ---- stand-in helpers for the text client ----

    /** Stand-in: the widgets, in the order added. */
    public List<AbstractWidget> widgets() {
        return widgets;
    }

    /**
     * Stand-in: presses the n-th (from 1) active button whose label equals (ignoring case), else contains, the text, by
     * a left click at its centre (so the screen's own mouseClicked runs). Returns false when none matches.
     */
    public boolean pressButton(String label, int n) {
        String wanted = label.trim().toLowerCase(Locale.ROOT);
        List<Button> equal = new ArrayList<>();
        List<Button> containing = new ArrayList<>();
        for (AbstractWidget w : widgets) {
            String text = w.m_6035_().getString().trim().toLowerCase(Locale.ROOT);
            if (w instanceof Button button && w.f_93623_) {
                if (text.equals(wanted)) {
                    equal.add(button);
                } else if (text.contains(wanted)) {
                    containing.add(button);
                }
            }
        }
        List<Button> matches = equal.isEmpty() ? containing : equal;
        if (n < 1 || n > matches.size()) {
            return false;
        }
        Button match = matches.get(n - 1);
        double x = match.m_252754_() + match.m_5711_() / 2.0;
        double y = match.m_252907_() + match.m_93694_() / 2.0;
        if (!m_6375_(x, y, 0)) {
            match.m_5691_();
        }
        m_6348_(x, y, 0);
        return true;
    }
}
