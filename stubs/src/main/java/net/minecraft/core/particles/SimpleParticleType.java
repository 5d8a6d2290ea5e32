// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (1.20.1): a particle kind.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
