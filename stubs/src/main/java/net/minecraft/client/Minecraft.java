// Stand-in for Minecraft's net.minecraft.client.Minecraft (1.20.1): the client singleton: player, level, font, window, current screen, camera.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    /** player (nullable) */
    public Player f_91074_;
    /** level (nullable) */
    public Level f_91073_;
    /** font */
    public final Font f_91062_ = new Font();
    /** screen (nullable) */
    public Screen f_91080_;
    /** Stand-in: the camera entity; null means the player. */
    public Entity cameraEntity;

    private final Window window = new Window(GUI_WIDTH, GUI_HEIGHT);

    protected Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: the old screen is removed, the new one initialised at the window's GUI size */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getCameraEntity */
    public Entity m_91288_() {
        return cameraEntity != null ? cameraEntity : f_91074_;
    }

    /** setCameraEntity */
    public void m_91118_(Entity entity) {
        this.cameraEntity = entity;
    }

    /** getFrameTime (partial tick) */
    public float m_91296_() {
        return 0.0f;
    }

    /** Runs the task at once (single-threaded stand-in). */
    public void execute(Runnable task) {
        task.run();
    }
}
