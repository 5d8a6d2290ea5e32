// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (1.20.1): a titled screen holding widgets; render draws them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    /** title */
    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    private GuiEventListener focused;
    private boolean dragging;
    private boolean focusedFlag;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** init(Minecraft, width, height): called by Minecraft.setScreen */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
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
        m_169413_();
        m_7856_();
    }

    /** clearWidgets */
    protected void m_169413_() {
        renderables.clear();
        children.clear();
        focused = null;
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** addRenderableOnly */
    protected <T extends Renderable> T m_169394_(T renderable) {
        renderables.add(renderable);
        return renderable;
    }

    /** addWidget */
    protected <T extends GuiEventListener> T m_7787_(T listener) {
        children.add(listener);
        return listener;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener listener) {
        if (listener instanceof Renderable r) {
            renderables.remove(r);
        }
        children.remove(listener);
    }

    /** render: every renderable */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(renderables)) {
            r.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** onClose */
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    /** removed */
    public void m_7861_() {
    }

    /** tick */
    public void m_86600_() {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                focused = child;
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6348_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focusedFlag = focused;
    }

    @Override
    public boolean m_93696_() {
        return focusedFlag;
    }

    // ---- stand-in helpers for the text client ----

    /** Stand-in: the widgets/listeners, in the order added. */
    public List<GuiEventListener> children() {
        return children;
    }

    /** Stand-in: the renderables, in the order added. */
    public List<Renderable> renderables() {
        return renderables;
    }

    /** Stand-in: the widgets (buttons etc.). */
    public List<AbstractWidget> widgets() {
        List<AbstractWidget> out = new ArrayList<>();
        for (GuiEventListener l : children) {
            if (l instanceof AbstractWidget w) {
                out.add(w);
            }
        }
        return out;
    }

    /**
     * Stand-in: presses the first active, visible button whose label equals (ignoring case), else contains, the text,
     * by a left click at its centre (so the screen's own mouseClicked runs). Returns false when none matches.
     */
    public boolean pressButton(String label) {
        String wanted = label.trim().toLowerCase(Locale.ROOT);
        AbstractWidget match = null;
        for (AbstractWidget w : widgets()) {
            String text = w.m_6035_() == null ? "" : w.m_6035_().getString().trim().toLowerCase(Locale.ROOT);
            if (w instanceof AbstractButton && w.f_93623_ && w.f_93624_) {
                if (text.equals(wanted)) {
                    match = w;
                    break;
                }
                if (match == null && text.contains(wanted)) {
                    match = w;
                }
            }
        }
        if (match == null) {
            return false;
        }
        double x = match.m_252754_() + match.m_5711_() / 2.0;
        double y = match.m_252907_() + match.m_93694_() / 2.0;
        if (!m_6375_(x, y, 0)) {
            ((AbstractButton) match).m_5691_();
        }
        m_6348_(x, y, 0);
        return true;
    }
}
