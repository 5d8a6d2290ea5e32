// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance (1.20.1): a named shader handle (nothing compiled).
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    /** getName */
    public String m_173365_() {
        return name;
    }
}
