// Stand-in for Minecraft's net.minecraft.util.Mth: the game's math helpers; holds only the members Mycomancy and the stand-in call.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0F;
    public static final float RAD_TO_DEG = 180.0F / PI;

    private Mth() {
    }

    /**
     * sin, cos and atan2 return exact Math results here, while the game's sin and cos read a
     * 65536-entry table and its atan2 uses its own approximation.
     */
    public static float sin(float x) { return (float) Math.sin(x); }

    public static float cos(float x) { return (float) Math.cos(x); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static int floor(float x) { return (int) Math.floor(x); }

    public static int floor(double x) { return (int) Math.floor(x); }

    public static int ceil(float x) { return (int) Math.ceil(x); }

    public static int ceil(double x) { return (int) Math.ceil(x); }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    public static float frac(float x) { return x - floor(x); }

    public static double frac(double x) { return x - Math.floor(x); }

    public static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static int randomBetweenInclusive(RandomSource random, int min, int max) { return random.nextInt(max - min + 1) + min; }

    public static long getSeed(int x, int y, int z) {
        long l = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        l = l * l * 42317861L + l * 11L;
        return l >> 16;
    }
}
