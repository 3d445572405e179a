package com.pelbeto.modularordinancelite.explosion;

import net.minecraft.util.Mth;

/**
 * Geometry and throughput budgets used by {@link CraterCarver}. A crater is
 * sculpted as an ellipsoid: a horizontal blast radius (capped at
 * {@link #MAX_RADIUS}) that tapers to a shallower dig straight down and an
 * even shallower scoop upward.
 */
public final class CraterScaling {

    /** TNT power at which modular geometry starts blending in. */
    public static final float CUSTOM_BLEND_START = 6.0F;
    /** TNT power span over which the blend completes (≈6 → ≈16). */
    public static final float CUSTOM_BLEND_RANGE = 10.0F;
    /** Horizontal throw multiplier in sqrt(power) space. */
    public static final float REACH_COEFF = 2.5F;
    /** Hard cap on the horizontal crater radius. */
    public static final float MAX_RADIUS = 24.0F;
    /** Straight-down depth as a fraction of the horizontal radius. */
    public static final float DEPTH_TO_RADIUS = 0.42F;
    /** Upward scoop as a fraction of the downward depth. */
    public static final float UPWARD_TO_DEPTH = 0.22F;
    /** Probability a fully destroyed ordinary block drops its loot. */
    public static final float DROP_CHANCE = 0.08F;

    private CraterScaling() {
    }

    /**
     * Blend weight toward modular geometry for a given nominal TNT power.
     * Returns 0 at or below {@link #CUSTOM_BLEND_START}, 1 at the top of the
     * blend range, and a smooth-step in between.
     */
    public static float customWeight(float power) {
        if (power <= CUSTOM_BLEND_START) {
            return 0.0F;
        }
        // Example: power 11 gives t = 0.5 and weight 0.5. Power 16 or above gives 1.
        float t = Mth.clamp((power - CUSTOM_BLEND_START) / CUSTOM_BLEND_RANGE, 0.0F, 1.0F);
        return smoothstep(t);
    }

    /**
     * Power left for vanilla block damage; reduced by up to 92% as the modular
     * blend weight rises.
     */
    public static float vanillaBlockPower(float tntPower) {
        float w = customWeight(tntPower);
        // At full weight 8% remains. Example: power 20 gives 20 * 0.08 = 1.6.
        return tntPower * (1.0F - w * 0.92F);
    }

    /** Horizontal crater radius in blocks. */
    public static float horizontalRadius(float power, float customWeight) {
        if (customWeight <= 0.0F) {
            return 0.0F;
        }
        // Example: power 16 at weight 1 gives 4 * 2.5 = 10 blocks. The 24-block cap is reached at
        // power 92.16.
        float r = (float) (Math.sqrt(Math.max(0.0F, power)) * REACH_COEFF * customWeight);
        return Math.min(r, MAX_RADIUS);
    }

    /** Downward (surface-down) crater depth in blocks. */
    public static float downwardDepth(float horizontalRadius) {
        // The 1.5 floor applies below a horizontal radius of about 3.57.
        return Math.max(1.5F, horizontalRadius * DEPTH_TO_RADIUS);
    }

    /** Upward crater height in blocks. */
    public static float upwardDepth(float downwardDepth) {
        return Math.max(1.0F, downwardDepth * UPWARD_TO_DEPTH);
    }

    /** Canopy sweep height in blocks, clamped to 3–12. */
    public static int canopyHeight(float power) {
        // Power 4 or below gives 3. Power 40 and above gives 12.
        return (int) Mth.clamp(2.0F + power * 0.25F, 3.0F, 12.0F);
    }

    /**
     * Effect radius in blocks: the larger of the crater radius and 85% of
     * vanilla's blast reach.
     */
    public static double effectRadius(float power, float customWeight) {
        float customR = horizontalRadius(power, customWeight);
        // Floor the radius to a share of vanilla's reach so it stays meaningful
        // below the blend range.
        double vanillaR = (4.0D / 3.0D) * power;
        // Example: power 16 at weight 1 gives a crater radius of 10, but a vanilla share of 21.33
        // * 0.85 ≈ 18.1, so the vanilla share wins.
        return Math.max(customR, vanillaR * 0.85D);
    }

    /**
     * Blocks considered per server tick while slicing a crater. Scales with power,
     * clamped to 600–1200.
     */
    public static int blocksPerTick(float power) {
        // The 1200 cap is reached at power 75.
        return (int) Mth.clamp(600.0F + power * 8.0F, 600.0F, 1200.0F);
    }

    private static float smoothstep(float t) {
        return t * t * (3.0F - 2.0F * t);
    }
}
