// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (1.20.1): the particle kinds used.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123755_ = new SimpleParticleType();
    public static final SimpleParticleType f_123799_ = new SimpleParticleType();
}
