// Stand-in for Minecraft's Mth: small math helpers (floor/ceil/clamp/lerp/trig/random ranges).
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;

    private Mth() {
    }

    /**
     * Exact Math.sin here, whereas Minecraft's Mth.sin reads a precomputed lookup table, so
     * results can differ slightly.
     */
    public static float sin(float v) {
        return (float) Math.sin(v);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static int ceil(float v) {
        return (int) Math.ceil(v);
    }

    public static int ceil(double v) {
        return (int) Math.ceil(v);
    }

    public static int clamp(int v, int lo, int hi) {
        return Math.min(Math.max(v, lo), hi);
    }

    public static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    public static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    public static float abs(float v) {
        return Math.abs(v);
    }

    public static int abs(int v) {
        return Math.abs(v);
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double nextDouble(RandomSource random, double lo, double hi) {
        return lo >= hi ? lo : random.nextDouble() * (hi - lo) + lo;
    }
}
