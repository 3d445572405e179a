package com.pelbeto.modularordinancelite.modular.assembly;

/**
 * Fixed gameplay tunables for modular missiles. Configurable flight physics are
 * read through {@link FlightPhysics}.
 */
public final class PartStats {

    private PartStats() {}

    /** Per-tick gravity acceleration. */
    public static final float GRAVITY                          = 0.05f;
    /**
     * This constant, MAX_FLIGHT_SPEED, CLIMB_MAIN_FUEL_FRACTION, LOFT_MAX_HEIGHT and
     * LOFT_FULL_RANGE are the FlightPhysics fallbacks. Flight code that reads FlightPhysics
     * uses the config value instead once it has loaded.
     */
    public static final float DRAG_COEFFICIENT                 = 0.01f;
    public static final float MAX_FLIGHT_SPEED                 = 4.0f;

    /** Minimum flight speed. */
    public static final float MIN_SPEED                        = 0.3f;
    /** Initial speed for the ignition kick. */
    public static final float LAUNCH_INITIAL_SPEED             = 0.2f;
    public static final float CLIMB_MAIN_FUEL_FRACTION         = 0.15f;

    /** Cluster warhead airburst altitude. */
    public static final float CLUSTER_AIRBURST_ALTITUDE        = 40f;
    public static final float CLUSTER_AIRBURST_FALLBACK_RADIUS = 30f;
    /** Minimum initial TWR to launch. */
    public static final float MIN_TWR_TO_LAUNCH                = 0.12f;
    /** Proportional navigation gain. */
    public static final float PN_GAIN                          = 3.5f;
    public static final float THRUST_TERMINATION_RADIUS        = 6.0f;
    public static final int THRUST_TERMINATION_LOOKAHEAD       = 300;
    public static final float CORRECTION_FUEL_FRACTION         = 0.15f;
    /**
     * Used as a fallback in FlightPhysics as well.
     */
    public static final float LOFT_MAX_HEIGHT                  = 500.0f;
    public static final float LOFT_FULL_RANGE                  = 1500.0f;
    public static final float WARHEAD_BLAST_POWER              = 4.0f;
}
