// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (1.20.1): the core shader getter (a placeholder shader).
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance();

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR_SHADER;
    }
}
