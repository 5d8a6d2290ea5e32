// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem (1.20.1): render state calls, all no-ops (nothing is drawn).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }
}
