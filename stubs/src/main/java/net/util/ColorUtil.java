// Replacement for the JJC library's net.util.ColorUtil: ARGB colour maths.
package net.util;

public final class ColorUtil {
    private ColorUtil() {
    }

    /** The colour with its alpha replaced by alpha (0..1). */
    public static int applyAlpha(int argb, float alpha) {
        int a = Math.round(Math.max(0.0f, Math.min(1.0f, alpha)) * 255.0f);
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Channel-wise linear interpolation (alpha too); t is clamped to 0..1. */
    public static int interpolateColor(int from, int to, float t) {
        float f = Math.max(0.0f, Math.min(1.0f, t));
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            int c = Math.round(a + (b - a) * f);
            result |= (c & 0xFF) << shift;
        }
        return result;
    }
}
