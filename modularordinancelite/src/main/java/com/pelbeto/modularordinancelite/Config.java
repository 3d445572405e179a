/*
 * Declares the mod's COMMON config spec as four sections (flight, thruster, tank and blast), each
 * holding range-checked numbers with a default, a minimum and a maximum. Static fields and static
 * blocks run in textual order, so the push and pop blocks between field groups decide which
 * section each value below them is filed under. SPEC is built last from the same builder, so it
 * holds every value defined above it.
 */
package com.pelbeto.modularordinancelite;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON config of the mod. Each value throws {@link IllegalStateException} from {@code get()}
 * until the config is loaded; callers fall back to their own defaults until then.
 */
public final class Config {
    /**
     * One builder is shared by every field and static block below. Moving a field across a
     * push/pop block moves its key into another section.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static {
        // Opens the flight section. Every key defined before the next pop lands in the flight
        // table.
        BUILDER.push("flight");
    }

    /**
     * The defineInRange arguments are key, default, minimum and maximum. Here the default 4.0 lies
     * inside 0.1..64.0.
     */
    public static final ModConfigSpec.DoubleValue MAX_FLIGHT_SPEED = BUILDER
            .comment("Maximum flight speed, blocks per tick.")
            .defineInRange("maxFlightSpeed", 4.0, 0.1, 64.0);
    public static final ModConfigSpec.DoubleValue DRAG_COEFFICIENT = BUILDER
            .comment("Drag coefficient.")
            .defineInRange("dragCoefficient", 0.01, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue LOFT_MAX_HEIGHT = BUILDER
            .comment("Maximum loft height, blocks.")
            .defineInRange("loftMaxHeight", 500.0, 0.0, 4096.0);
    /**
     * The range starts at 1.0, so this value is never zero.
     */
    public static final ModConfigSpec.DoubleValue LOFT_FULL_RANGE = BUILDER
            .comment("Range at which the loft reaches its full height, blocks.")
            .defineInRange("loftFullRange", 1500.0, 1.0, 100000.0);
    public static final ModConfigSpec.DoubleValue CLIMB_MAIN_FUEL_FRACTION = BUILDER
            .comment("Fraction of fuel used for the main climb.")
            .defineInRange("climbMainFuelFraction", 0.15, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue PN_GAIN = BUILDER
            .comment("Proportional navigation gain N.")
            .defineInRange("pnGain", 3.5, 0.0, 20.0);

    static {
        // The pop closes flight before the push opens thruster. Without the pop, the thruster keys
        // would nest inside flight.
        BUILDER.pop().push("thruster");
    }

    /**
     * Thruster, tank and blast values call no comment(), so these keys carry no description text.
     */
    public static final ModConfigSpec.DoubleValue THRUSTER_THRUST_MIN = BUILDER.defineInRange("thrustMin", 9.0, 0.0, 1000.0);
    public static final ModConfigSpec.DoubleValue THRUSTER_THRUST_MAX = BUILDER.defineInRange("thrustMax", 42.0, 0.0, 1000.0);
    public static final ModConfigSpec.DoubleValue THRUSTER_BURN_RATE_MIN = BUILDER.defineInRange("burnRateMin", 0.6, 0.0, 100.0);
    public static final ModConfigSpec.DoubleValue THRUSTER_BURN_RATE_MAX = BUILDER.defineInRange("burnRateMax", 0.3, 0.0, 100.0);
    public static final ModConfigSpec.DoubleValue THRUSTER_DRY_MASS_MIN = BUILDER.defineInRange("dryMassMin", 30.0, 0.0, 10000.0);
    public static final ModConfigSpec.DoubleValue THRUSTER_DRY_MASS_MAX = BUILDER.defineInRange("dryMassMax", 55.0, 0.0, 10000.0);
    public static final ModConfigSpec.DoubleValue THRUSTER_GIMBAL_MIN = BUILDER.defineInRange("gimbalMin", 0.03, 0.0, 3.2);
    public static final ModConfigSpec.DoubleValue THRUSTER_GIMBAL_MAX = BUILDER.defineInRange("gimbalMax", 0.18, 0.0, 3.2);

    static {
        BUILDER.pop().push("tank");
    }

    /**
     * These are IntValue rather than DoubleValue, so capacities are whole numbers in 0..100000.
     */
    public static final ModConfigSpec.IntValue TANK_CAPACITY_MIN = BUILDER.defineInRange("capacityMin", 16, 0, 100000);
    public static final ModConfigSpec.IntValue TANK_CAPACITY_MAX = BUILDER.defineInRange("capacityMax", 96, 0, 100000);
    public static final ModConfigSpec.DoubleValue TANK_EMPTY_MASS_MIN = BUILDER.defineInRange("emptyMassMin", 15.0, 0.0, 10000.0);
    public static final ModConfigSpec.DoubleValue TANK_EMPTY_MASS_MAX = BUILDER.defineInRange("emptyMassMax", 25.0, 0.0, 10000.0);
    public static final ModConfigSpec.DoubleValue TANK_MASS_PER_FUEL_MIN = BUILDER.defineInRange("massPerFuelMin", 0.30, 0.0, 100.0);
    public static final ModConfigSpec.DoubleValue TANK_MASS_PER_FUEL_MAX = BUILDER.defineInRange("massPerFuelMax", 0.15, 0.0, 100.0);

    static {
        // Closes tank and opens blast, the last section.
        BUILDER.pop().push("blast");
    }

    /**
     * All ten blast values share the range 0..200.
     */
    public static final ModConfigSpec.DoubleValue COPPER_BLAST_POWER = BUILDER.defineInRange("copper", 2.5, 0.0, 200.0);
    public static final ModConfigSpec.DoubleValue IRON_BLAST_POWER = BUILDER.defineInRange("iron", 4.5, 0.0, 200.0);
    public static final ModConfigSpec.DoubleValue STEEL_BLAST_POWER = BUILDER.defineInRange("steel", 7.0, 0.0, 200.0);
    public static final ModConfigSpec.DoubleValue NETHERITE_BLAST_POWER = BUILDER.defineInRange("netherite", 10.0, 0.0, 200.0);
    public static final ModConfigSpec.DoubleValue NUCLEAR_BLAST_POWER = BUILDER.defineInRange("nuclear", 50.0, 0.0, 200.0);
    public static final ModConfigSpec.DoubleValue INCENDIARY_BLAST_POWER = BUILDER.defineInRange("incendiary", 5.0, 0.0, 200.0);
    public static final ModConfigSpec.DoubleValue CLUSTER_BLAST_POWER = BUILDER.defineInRange("cluster", 4.0, 0.0, 200.0);
    public static final ModConfigSpec.DoubleValue CLUSTER_INCENDIARY_BLAST_POWER = BUILDER.defineInRange("clusterIncendiary", 4.0, 0.0, 200.0);
    public static final ModConfigSpec.DoubleValue SEEKER_BLAST_POWER = BUILDER.defineInRange("seeker", 4.0, 0.0, 200.0);
    public static final ModConfigSpec.DoubleValue ANTI_RADAR_BLAST_POWER = BUILDER.defineInRange("antiRadar", 7.0, 0.0, 200.0);

    /**
     * The final pop closes blast before build. SPEC must be initialised after every value field,
     * because build only sees what has already been defined on the builder.
     */
    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private Config() {
    }
}
