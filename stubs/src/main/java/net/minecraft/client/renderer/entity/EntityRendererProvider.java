// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider (1.20.1): makes an entity renderer from a context.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    class Context {
    }
}
