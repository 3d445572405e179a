package com.pelbeto.modularordinancelite.modular.tier;

import com.pelbeto.modularordinancelite.Config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Resolves a {@link ThrusterTier}/{@link TankTier} entry to its live (config-scaled) value.
 *
 * <p>Every tier value interpolates between the config's min and max across the tier
 * ordinal ({@code COPPER} = min, last tier = max). Thrust, gimbal and tank capacity use
 * exponential interpolation so each successive tier multiplies the previous one; the
 * other values are interpolated linearly.</p>
 *
 * <p>Exponential interpolation falls back to linear if min or max is not strictly positive.
 * The enum's baked defaults are returned if the config is not loaded yet.</p>
 */
public final class TierScaling {

    private TierScaling() {}

    // Thrusters

    public static float thrust(ThrusterTier t) {
        // Exponential across four tiers: min 9 and max 42 give about 9, 15.0, 25.1 and 42.
        return exp(t.ordinal(), ThrusterTier.values().length,
                Config.THRUSTER_THRUST_MIN, Config.THRUSTER_THRUST_MAX, t.defaultThrust);
    }
    public static float burnRate(ThrusterTier t) {
        return lin(t.ordinal(), ThrusterTier.values().length,
                Config.THRUSTER_BURN_RATE_MIN, Config.THRUSTER_BURN_RATE_MAX, t.defaultBurnRate);
    }
    public static float dryMass(ThrusterTier t) {
        return lin(t.ordinal(), ThrusterTier.values().length,
                Config.THRUSTER_DRY_MASS_MIN, Config.THRUSTER_DRY_MASS_MAX, t.defaultDryMass);
    }
    public static float gimbalRadPerTick(ThrusterTier t) {
        return exp(t.ordinal(), ThrusterTier.values().length,
                Config.THRUSTER_GIMBAL_MIN, Config.THRUSTER_GIMBAL_MAX, t.defaultGimbalRadPerTick);
    }

    // Tanks

    public static int fuelCapacity(TankTier t) {
        // Rounded to whole fuel units. Min 16 and max 96 give 16, 29, 53 and 96.
        return Math.round(expInt(t.ordinal(), TankTier.values().length,
                Config.TANK_CAPACITY_MIN, Config.TANK_CAPACITY_MAX, t.defaultFuelCapacity));
    }
    public static float emptyMass(TankTier t) {
        return lin(t.ordinal(), TankTier.values().length,
                Config.TANK_EMPTY_MASS_MIN, Config.TANK_EMPTY_MASS_MAX, t.defaultEmptyMass);
    }
    public static float massPerFuel(TankTier t) {
        return lin(t.ordinal(), TankTier.values().length,
                Config.TANK_MASS_PER_FUEL_MIN, Config.TANK_MASS_PER_FUEL_MAX, t.defaultMassPerFuel);
    }

    // Interpolation

    private static float exp(int ordinal, int length, ModConfigSpec.DoubleValue minV,
                             ModConfigSpec.DoubleValue maxV, float fallback) {
        try {
            double min = minV.get(), max = maxV.get();
            // A geometric ratio needs both ends strictly positive, so otherwise this falls back to
            // linear.
            if (min <= 0 || max <= 0) return (float) lerp(ordinal, length, min, max);
            // e^ln space: min * (max/min)^frac
            double frac = length > 1 ? (double) ordinal / (length - 1) : 0.0;
            return (float) (min * Math.pow(max / min, frac));
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }

    private static float lin(int ordinal, int length, ModConfigSpec.DoubleValue minV,
                             ModConfigSpec.DoubleValue maxV, float fallback) {
        try {
            // min may exceed max. With burn rate 0.6 to 0.3, the tiers get 0.6, 0.5, 0.4 and 0.3.
            return (float) lerp(ordinal, length, minV.get(), maxV.get());
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }

    /**
     * Same as exp but for integer config values. The caller rounds the float result.
     */
    private static float expInt(int ordinal, int length, ModConfigSpec.IntValue minV,
                                ModConfigSpec.IntValue maxV, int fallback) {
        try {
            double min = minV.get(), max = maxV.get();
            if (min <= 0 || max <= 0) return (float) lerp(ordinal, length, min, max);
            double frac = length > 1 ? (double) ordinal / (length - 1) : 0.0;
            return (float) (min * Math.pow(max / min, frac));
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }

    private static double lerp(int ordinal, int length, double min, double max) {
        // frac runs from 0 for the first ordinal to 1 for the last.
        double frac = length > 1 ? (double) ordinal / (length - 1) : 0.0;
        return min + (max - min) * frac;
    }
}
