package com.pelbeto.modularordinancelite.modular.tier;

import com.pelbeto.modularordinancelite.Config;
import com.pelbeto.modularordinancelite.modular.assembly.PartStats;
import com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviours;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Immutable snapshot of the thruster, tank and nose data that describes a modular missile.
 *
 * <h3>Mass model</h3>
 * <pre>
 *   dryMass    = thruster.dryMass + sum(tank.emptyMass) + noseMass
 *   launchMass = dryMass + totalFuel × weightedMassPerFuel
 *   currentMass(f) = dryMass + f × weightedMassPerFuel
 * </pre>
 *
 * <h3>Multi-tank aggregation</h3>
 * With a single tank the aggregates are exact. With several mixed tank tiers {@code weightedMassPerFuel}
 * is the capacity-weighted mean of the per-tier {@code massPerFuel} values; {@code summaryLabel} is a
 * compact "+"-joined string of the distinct two-letter tank tier prefixes (e.g. {@code "Ir+St"}).
 */
public record MissileStats(
        ThrusterTier thrusterTier,
        WarheadTier warheadTier,   // null = special (seeker/AR/behaviour-only); see behaviourId
        net.minecraft.resources.ResourceLocation behaviourId,
        int tankCount,
        int tankCapacity,            // total fuel capacity of all tanks
        float tankEmptyMass,        // sum of all tank shell masses
        float massPerFuel,         // capacity-weighted mean
        String tankSummaryLabel,   // e.g. "Ir" or "Ir+St"
        int totalFuel,             // loaded fuel (≤ tankCapacity)
        boolean isSeeker,
        boolean isAntiRadar,
        float noseMass,            // SEEKER_NOSE_MASS, warheadTier.mass, or the special nose mass
        float blastPower,
        boolean bunkerBuster,
        String noseLabel           // "SEEKER", "ARADAR", "{X}WH", or the special label — UI display
) {
    /**
     * Nose mass shared by both seeker factories. Their blast power is read from config, not from
     * the constants below.
     */
    public static final float SEEKER_NOSE_MASS    = 20f;
    public static final float SEEKER_BLAST_POWER  = 4f;
    public static final float ANTI_RADAR_BLAST_POWER   = 7f;

    /** Aggregates per-tank data from a tier list into what {@link MissileStats} needs: count, total capacity, total mass, capacity-weighted mass-per-fuel and a summary label. */
    public static final class TankAggregate {
        public final int tankCount;
        public final int totalCapacity;
        public final float totalEmptyMass;
        public final float weightedMassPerFuel;
        public final String summaryLabel;

        /**
         * Tier values are read through the TankTier accessors, so they reflect the config at
         * construction time and are not refreshed afterwards. An empty list gives count 0,
         * capacity 0, mass per fuel 0 and label "".
         */
        public TankAggregate(List<TankTier> tanks) {
            this.tankCount = tanks.size();
            int cap = 0;
            float emass = 0f;
            float mpfNumerator = 0f;
            for (TankTier t : tanks) {
                int cap_t = t.fuelCapacity();
                cap += cap_t;
                emass += t.emptyMass();
                // Weight each tier's density by its capacity. With defaults, Copper (16, 0.30)
                // plus Steel (64, 0.20) gives 4.8 + 12.8 = 17.6, and 17.6 / 80 = 0.22.
                mpfNumerator += t.massPerFuel() * cap_t;
            }
            this.totalCapacity = cap;
            this.totalEmptyMass = emass;
            // Guards against division by zero for an empty list or tiers whose capacity is zero.
            this.weightedMassPerFuel = cap > 0 ? mpfNumerator / cap : 0f;
            this.summaryLabel = buildLabel(tanks);
        }

        private static String buildLabel(List<TankTier> tanks) {
            if (tanks.isEmpty()) return "";
            TankTier first = tanks.get(0);
            // Identity comparison is enough because enum constants are singletons.
            boolean uniform = tanks.stream().allMatch(t -> t == first);
            // Take the first two characters of the label, or the whole label if it is shorter.
            if (uniform) return first.label.substring(0, Math.min(2, first.label.length()));
            // Placement order, duplicates removed
            return tanks.stream()
                    .map(t -> t.label.substring(0, Math.min(2, t.label.length())))
                    .distinct()
                    .reduce((a, b) -> a + "+" + b)
                    .orElse("");
        }
    }

    public static MissileStats forWarhead(
            ThrusterTier tt, TankAggregate tk, WarheadTier wt, int totalFuel) {
        // Fuel is kept within 0..totalCapacity before it enters the snapshot, so launchMass never
        // counts fuel the tanks cannot hold.
        int clampedFuel = clampFuel(totalFuel, tk);
        return new MissileStats(
                tt, wt, WarheadBehaviours.STANDARD,
                tk.tankCount, tk.totalCapacity, tk.totalEmptyMass,
                tk.weightedMassPerFuel, tk.summaryLabel,
                clampedFuel, false, false,
                wt.mass, configBlastFor(wt), wt.bunkerBuster,
                wt.label + "WH"
        );
    }

    /**
     * A seeker has no warheadTier. Callers must check isSeeker or behaviourId before dereferencing
     * warheadTier.
     */
    public static MissileStats forSeeker(ThrusterTier tt, TankAggregate tk, int totalFuel) {
        int clampedFuel = clampFuel(totalFuel, tk);
        return new MissileStats(
                tt, null, WarheadBehaviours.STANDARD,
                tk.tankCount, tk.totalCapacity, tk.totalEmptyMass,
                tk.weightedMassPerFuel, tk.summaryLabel,
                clampedFuel, true, false,
                SEEKER_NOSE_MASS, Config.SEEKER_BLAST_POWER.get().floatValue(), false,
                "SEEKER"
        );
    }

    public static MissileStats forAntiRadarSeeker(ThrusterTier tt, TankAggregate tk, int totalFuel) {
        int clampedFuel = clampFuel(totalFuel, tk);
        return new MissileStats(
                tt, null, WarheadBehaviours.STANDARD,
                tk.tankCount, tk.totalCapacity, tk.totalEmptyMass,
                tk.weightedMassPerFuel, tk.summaryLabel,
                clampedFuel, false, true,
                SEEKER_NOSE_MASS, Config.ANTI_RADAR_BLAST_POWER.get().floatValue(), false,
                "ARADAR"
        );
    }

    /**
     * Build stats for a behaviour-only special warhead with an explicit behaviour id, mass and
     * blast power, bypassing the fixed warhead-tier set.
     *
     * @param tt          thruster tier
     * @param tk          aggregated tank composition
     * @param behaviourId behaviour id
     * @param mass        nose mass
     * @param blastPower  blast power (used as a fallback if no config override matches)
     * @param label       short UI tag
     * @param totalFuel   fuel to load
     * @return snapshot
     */
    public static MissileStats forSpecial(
            ThrusterTier tt, TankAggregate tk, net.minecraft.resources.ResourceLocation behaviourId,
            float mass, float blastPower, String label, int totalFuel) {
        // The caller's behaviourId is stored as is. Only the blast power may be overridden by
        // config.
        int clampedFuel = clampFuel(totalFuel, tk);
        return new MissileStats(
                tt, null, behaviourId,
                tk.tankCount, tk.totalCapacity, tk.totalEmptyMass,
                tk.weightedMassPerFuel, tk.summaryLabel,
                clampedFuel, false, false,
                mass,
                configBlastFor(behaviourId, blastPower),
                false,
                label
        );
    }

    /** Resolve the blast power from config, falling back to the tier default if config is not loaded. */
    private static float configBlastFor(WarheadTier wt) {
        try {
            // This switch expression has no default, so adding a WarheadTier constant requires a
            // new case here or the code will not compile.
            return switch (wt) {
                case COPPER    -> Config.COPPER_BLAST_POWER.get().floatValue();
                case IRON      -> Config.IRON_BLAST_POWER.get().floatValue();
                case STEEL     -> Config.STEEL_BLAST_POWER.get().floatValue();
                case NETHERITE -> Config.NETHERITE_BLAST_POWER.get().floatValue();
                case NUCLEAR   -> Config.NUCLEAR_BLAST_POWER.get().floatValue();
            };
        } catch (IllegalStateException notLoaded) {
            return wt.blastPower;
        }
    }

    /** Resolve the blast power for a behaviour-only special nose */
    private static float configBlastFor(net.minecraft.resources.ResourceLocation behaviourId, float fallback) {
        try {
            // Only these three ids have config overrides. Any other id, STANDARD included, gets
            // the caller's fallback.
            if (WarheadBehaviours.INCENDIARY.equals(behaviourId)) {
                return Config.INCENDIARY_BLAST_POWER.get().floatValue();
            }
            if (WarheadBehaviours.CLUSTER.equals(behaviourId)) {
                return Config.CLUSTER_BLAST_POWER.get().floatValue();
            }
            if (WarheadBehaviours.CLUSTER_INCENDIARY.equals(behaviourId)) {
                return Config.CLUSTER_INCENDIARY_BLAST_POWER.get().floatValue();
            }
        } catch (IllegalStateException ignored) {
        }
        return fallback;
    }

    private static int clampFuel(int raw, TankAggregate tk) {
        // Examples: raw 200 with capacity 80 gives 80; raw -5 gives 0.
        return Math.max(0, Math.min(raw, tk.totalCapacity));
    }

    public float dryMass() {
        return thrusterTier.dryMass() + tankEmptyMass + noseMass;
    }

    public float launchMass() {
        // totalFuel is already clamped, so this is the heaviest mass the snapshot can report.
        return dryMass() + totalFuel * massPerFuel;
    }

    public float currentMass(float currentFuel) {
        // currentFuel is not clamped here. A value above totalFuel yields more than launchMass.
        return dryMass() + currentFuel * massPerFuel;
    }

    /** Initial thrust-to-weight ratio. */
    public float initialTwr() {
        float m = launchMass();
        // Returns 0 instead of dividing when config scaling makes the mass zero or negative.
        return m > 0 ? thrusterTier.thrust() / m : 0f;
    }

    /** {@code true} if fuel is loaded and the TWR clears the launch threshold (0.12). */
    public boolean canLaunch() {
        // Both conditions are required: an empty missile cannot launch even with a high TWR.
        return totalFuel > 0 && initialTwr() >= PartStats.MIN_TWR_TO_LAUNCH;
    }

    /** Compact single-line summary string. */
    public String summary() {
        return String.format(
                "%sTh %sTk\u00d7%d %s thrust=%.1f mass=%.1f TWR=%.2f fuel=%d gimbal=%.3fr/t blast=%.1f%s",
                thrusterTier.label, tankSummaryLabel, tankCount, noseLabel,
                thrusterTier.thrust(), launchMass(), initialTwr(), totalFuel,
                thrusterTier.gimbalRadPerTick(), blastPower,
                bunkerBuster ? " [BUNKER]" : ""
        );
    }
}
