// Stand-in for Minecraft's RandomSource: a seeded random number source backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Backed only by java.util.Random; Minecraft's RandomSource also offers fork and positional
 * factories, which this interface lacks.
 */
public interface RandomSource {
    static RandomSource create() {
        return new Impl(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new Impl(seed);
    }

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default int nextInt(int lo, int hi) {
        return lo + nextInt(hi - lo);
    }

    default int nextIntBetweenInclusive(int lo, int hi) {
        return lo + nextInt(hi - lo + 1);
    }

    default double triangle(double center, double spread) {
        return center + spread * (nextDouble() - nextDouble());
    }

    final class Impl implements RandomSource {
        private final Random random;

        Impl(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int nextInt() {
            return random.nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
