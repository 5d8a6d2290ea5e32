// Stand-in for Minecraft's net.minecraft.util.Mth (1.20.1): the maths helpers used.
package net.minecraft.util;

public class Mth {
    public static final float f_13994_ = (float) Math.PI;
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static int m_14045_(int v, int min, int max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static double m_14139_(double t, double a, double b) {
        return a + t * (b - a);
    }

    public static double m_216263_(RandomSource random, double min, double max) {
        return min >= max ? min : random.m_188500_() * (max - min) + min;
    }

    public static float m_14031_(float rad) {
        return (float) Math.sin(rad);
    }

    public static float m_14089_(float rad) {
        return (float) Math.cos(rad);
    }

    public static float m_14116_(float v) {
        return (float) Math.sqrt(v);
    }

    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    public static int m_14143_(float v) {
        return (int) Math.floor(v);
    }

    public static float m_14154_(float v) {
        return Math.abs(v);
    }

    public static float m_14148_(float from, float to, float maxStep) {
        float delta = m_14177_(to - from);
        if (delta > maxStep) delta = maxStep;
        if (delta < -maxStep) delta = -maxStep;
        return from + delta;
    }
}
