package com.pelbeto.modularordinancelite.explosion;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable description of a warhead detonation. Construct via {@link #builder}.
 *
 * <p>{@link Builder#scaledFromPower(float)} derives the default values of the
 * other fields from the charge; individual setters can override them.</p>
 */
public record ExplosionRequest(
    ServerLevel level,
    double x, double y, double z,
    /** Charge; drives crater weight, sound, shake, FX and fragment speed. */
    float power,
    /** Input to the vanilla TNT-style block explosion power. */
    float tntInteractionPower,
    /** Concussive damage power; the sweep reaches twice this many blocks. */
    float cosmeticShockPower,
    /** Multiplier on the impact particle scale. */
    double fxScale,
    /** Fragments scattered around the impact. 0 disables. */
    int fragmentCount,
    /** Tight-dome debris pieces lobbed upward. 0 disables. */
    int debrisCount,
    /** Radius of the block-scorch patch near impact (blocks). 0 disables. */
    double scorchRadius,
    /** Whether {@link MaterialReactions#dispatch} runs at this impact. */
    boolean materialReactions,
    /** Whether the acoustic impulse fires. */
    boolean layeredSounds,
    /** Source entity for explosion attribution ({@code null} = anonymous). */
    @Nullable Entity source,
    /** Free-text label describing the cause. */
    @Nullable String cause
) {
    public static Builder builder(float power) { return new Builder(power); }

    public static Builder builder(float power, ServerLevel level, double x, double y, double z) {
        return new Builder(power).at(level, x, y, z);
    }

    /**
     * Null-safe counterpart of {@link #builder(float, ServerLevel, double, double, double)}: returns
     * {@code null} when {@code level} isn't a {@link ServerLevel}.
     */
    @Nullable
    public static Builder onServerLevel(float power, Level level, double x, double y, double z) {
        // Returns null on a client-side level, so callers can skip the detonation there.
        return level instanceof ServerLevel sl ? builder(power, sl, x, y, z) : null;
    }

    private static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }

    public static final class Builder {
        private final float power;
        private ServerLevel level;
        private double x, y, z;
        private float tntInteractionPower;
        private float cosmeticShockPower;
        private double fxScale;
        private int fragmentCount;
        private int debrisCount;
        private double scorchRadius;
        private boolean materialReactions = true;
        private boolean layeredSounds = true;
        @Nullable private Entity source;
        @Nullable private String cause;

        private Builder(float power) {
            // The charge floors at 0.1, so the derived defaults start at their minimums: 16
            // fragments, 8 debris and scorch radius 4.
            this.power = Math.max(0.1f, power);
            // Default fields derived from charge — individual setters can override.
            scaledFromPower(this.power);
        }

        /** Derive the default field values from {@code p}. Later setters override them. */
        public Builder scaledFromPower(float p) {
            this.tntInteractionPower = p;
            // Concussion reaches twice this, which is three times the charge: power 10 sweeps 30
            // blocks.
            this.cosmeticShockPower = p * 1.5f;
            this.fxScale = 1.0;
            // Example: power 10 gives 40 fragments, 12 debris and scorch radius 15. All three hit
            // their caps from power 50.
            this.fragmentCount = (int) clamp(Math.round(p * 4.0), 16, 200);
            this.debrisCount = (int) clamp(Math.round(p * 1.2), 8, 60);
            this.scorchRadius = clamp(p * 1.5, 4, 75);
            return this;
        }

        public Builder at(ServerLevel level, double x, double y, double z) {
            this.level = level; this.x = x; this.y = y; this.z = z;
            return this;
        }

        /**
         * These three are not clamped. A shock power of zero or less turns off concussive damage.
         */
        public Builder tntInteractionPower(float v) { this.tntInteractionPower = v; return this; }
        public Builder cosmeticShockPower(float v) { this.cosmeticShockPower = v; return this; }
        public Builder fxScale(double v) { this.fxScale = v; return this; }
        /**
         * Negative counts and radii clamp to 0, which disables that effect.
         */
        public Builder fragmentCount(int v) { this.fragmentCount = Math.max(0, v); return this; }
        public Builder debrisCount(int v) { this.debrisCount = Math.max(0, v); return this; }
        public Builder scorchRadius(double v) { this.scorchRadius = Math.max(0, v); return this; }
        public Builder noMaterialReactions() { this.materialReactions = false; return this; }
        public Builder noLayeredSounds() { this.layeredSounds = false; return this; }
        public Builder source(@Nullable Entity src) { this.source = src; return this; }
        public Builder cause(@Nullable String c) { this.cause = c; return this; }

        public ExplosionRequest build() {
            // at() is the only way to set the level, so this check also ensures the coordinates
            // were given.
            if (level == null) {
                throw new IllegalStateException(
                    "ExplosionRequest.Builder: call at(level,x,y,z) before build()");
            }
            return new ExplosionRequest(
                level, x, y, z, power, tntInteractionPower, cosmeticShockPower, fxScale,
                fragmentCount, debrisCount, scorchRadius,
                materialReactions, layeredSounds, source, cause);
        }

        /** Build and detonate in one shot — convenience for call sites that don't reuse the record. */
        public void detonate() { ExplosionHandler.detonate(build()); }
    }
}
