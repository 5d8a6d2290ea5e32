// Stand-in for Minecraft's net.minecraft.util.RandomSource (1.20.1): a java.util.Random based source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public RandomSource() {
        this.random = new Random();
    }

    public static RandomSource m_216327_() {
        return new RandomSource();
    }

    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public int m_188502_() {
        return random.nextInt();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public long m_188505_() {
        return random.nextLong();
    }

    public double m_188583_() {
        return random.nextGaussian();
    }

    public int m_216332_(int min, int maxInclusive) {
        return min + random.nextInt(maxInclusive - min + 1);
    }

    public int m_216339_(int min, int maxExclusive) {
        return min + random.nextInt(maxExclusive - min);
    }
}
