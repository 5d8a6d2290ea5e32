// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance (1.20.1): a shader handle (nothing compiled).
package net.minecraft.client.renderer;

public class ShaderInstance {
}
