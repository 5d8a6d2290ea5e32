// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (1.20.1): a named particle kind.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String name;

    public SimpleParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
