// Stand-in for Minecraft's net.minecraft.client.Minecraft (1.20.1): the client singleton: player, level, font, window, current screen, camera.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player (nullable) */
    public Player f_91074_;
    /** level (nullable) */
    public Level f_91073_;
    /** font */
    public final Font f_91062_ = new Font();
    /** screen (nullable) */
    public Screen f_91080_;

    private final Window window = new Window(427, 240);
    private Entity cameraEntity;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: the new screen is initialised at the window's GUI size */
    public void m_91152_(Screen screen) {
        // Null just clears here; the real one opens the title screen without a level.
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getCameraEntity: the player unless another entity was set */
    public Entity m_91288_() {
        return cameraEntity != null ? cameraEntity : f_91074_;
    }

    /** setCameraEntity */
    public void m_91118_(Entity entity) {
        this.cameraEntity = entity;
    }
}
