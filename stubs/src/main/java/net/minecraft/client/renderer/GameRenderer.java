// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (1.20.1): the core shader getters (placeholder shaders).
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_SHADER = new ShaderInstance("position");
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX_SHADER = new ShaderInstance("position_tex");

    /** getPositionShader */
    public static ShaderInstance m_172808_() {
        return POSITION_SHADER;
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR_SHADER;
    }

    /** getPositionTexShader */
    public static ShaderInstance m_172817_() {
        return POSITION_TEX_SHADER;
    }
}
