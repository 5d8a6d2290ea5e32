// Stand-in for Minecraft's net.minecraft.util.RandomSource (1.20.1): a java.util.Random based source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource() {
        this.random = new Random();
    }

    public static RandomSource m_216327_() {
        return new RandomSource();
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

    public int m_216332_(int min, int maxInclusive) {
        return min + random.nextInt(maxInclusive - min + 1);
    }
}
