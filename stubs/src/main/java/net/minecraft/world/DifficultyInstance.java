// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance (1.20.1): the local difficulty (plain).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.base = base;
        this.effectiveDifficulty = base.ordinal() * 0.75F;
    }

    public Difficulty m_19048_() {
        return base;
    }

    public float m_19056_() {
        return effectiveDifficulty;
    }
}
