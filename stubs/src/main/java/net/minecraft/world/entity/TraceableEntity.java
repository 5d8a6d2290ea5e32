// Stand-in for Minecraft's net.minecraft.world.entity.TraceableEntity (1.20.1): something with an owner.
package net.minecraft.world.entity;

public interface TraceableEntity {
    Entity m_19749_();
}
