// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (1.20.1): base of entity renderers (draws nothing).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** shadowRadius */
    protected float f_114477_;
    /** shadowStrength */
    protected float f_114478_ = 1.0f;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }
}
