// Stand-in for Minecraft's net.minecraft.util.RandomSource: a seeded, deterministic random source.
package net.minecraft.util;

public interface RandomSource {
    /** Each unseeded source takes the next seed of one fixed sequence, so a run repeats exactly. */
    static RandomSource create() { return new SeededRandom(SeededRandom.SEQUENCE.getAndAdd(0x9E3779B97F4A7C15L)); }

    static RandomSource create(long seed) { return new SeededRandom(seed); }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

}

/** A 48-bit linear congruential generator (the same sequence for the same seed). */
final class SeededRandom implements RandomSource {
    static final java.util.concurrent.atomic.AtomicLong SEQUENCE = new java.util.concurrent.atomic.AtomicLong(0x5DEECE66DL);

    private long seed;
    private double nextGaussian;
    private boolean haveNextGaussian;

    SeededRandom(long seed) { setSeed(seed); }

    @Override public RandomSource fork() { return new SeededRandom(nextLong()); }

    @Override
    public void setSeed(long s) {
        seed = (s ^ 0x5DEECE66DL) & ((1L << 48) - 1);
        haveNextGaussian = false;
    }

    private int next(int bits) {
        // The seed is a plain field with no check here, while the game's legacy source throws when
        // two threads step it at the same time.
        seed = seed * 0x5DEECE66DL + 0xBL & ((1L << 48) - 1);
        return (int) (seed >> 48 - bits);
    }

    @Override public int nextInt() { return next(32); }

    @Override
    public int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & -bound) == bound) return (int) ((long) bound * next(31) >> 31);
        int bits, val;
        do {
            bits = next(31);
            val = bits % bound;
        } while (bits - val + (bound - 1) < 0);
        return val;
    }

    @Override public long nextLong() { return ((long) next(32) << 32) + next(32); }

    @Override public boolean nextBoolean() { return next(1) != 0; }

    @Override public float nextFloat() { return next(24) * 5.9604645E-8F; }

    @Override public double nextDouble() { return (((long) next(26) << 27) + next(27)) * 1.110223E-16F; }

    @Override
    public double nextGaussian() {
        if (haveNextGaussian) {
            haveNextGaussian = false;
            return nextGaussian;
        }
        double v1, v2, s;
        do {
            v1 = 2 * nextDouble() - 1;
            v2 = 2 * nextDouble() - 1;
            s = v1 * v1 + v2 * v2;
        } while (s >= 1 || s == 0);
        double m = StrictMath.sqrt(-2 * StrictMath.log(s) / s);
        nextGaussian = v2 * m;
        haveNextGaussian = true;
        return v1 * m;
    }
}
