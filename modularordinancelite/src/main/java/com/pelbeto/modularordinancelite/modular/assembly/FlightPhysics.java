package com.pelbeto.modularordinancelite.modular.assembly;

import com.pelbeto.modularordinancelite.Config;

/**
 * Flight physics read from {@link Config} on every call, falling back to fixed
 * defaults when the config isn't loaded yet.
 */
public final class FlightPhysics {

    /**
     * Each getter catches IllegalStateException, which is what it gets when read before the config
     * has loaded, and falls back to a fixed value. These fallbacks are the matching PartStats
     * constants.
     */
    private FlightPhysics() {}

    /** Maximum flight speed. */
    public static float maxFlightSpeed()         { try { return Config.MAX_FLIGHT_SPEED.get().floatValue();   } catch (IllegalStateException e) { return PartStats.MAX_FLIGHT_SPEED; } }

    /** Drag coefficient. */
    public static float dragCoefficient()        { try { return Config.DRAG_COEFFICIENT.get().floatValue();   } catch (IllegalStateException e) { return PartStats.DRAG_COEFFICIENT; } }

    /** Maximum loft height. */
    public static float loftMaxHeight()          { try { return Config.LOFT_MAX_HEIGHT.get().floatValue();   } catch (IllegalStateException e) { return PartStats.LOFT_MAX_HEIGHT; } }

    /** Range at which the loft reaches its full height. */
    public static float loftFullRange()          { try { return Config.LOFT_FULL_RANGE.get().floatValue();   } catch (IllegalStateException e) { return PartStats.LOFT_FULL_RANGE; } }

    /** Fraction of fuel used for the main climb. */
    public static float climbMainFuelFraction()  { try { return Config.CLIMB_MAIN_FUEL_FRACTION.get().floatValue(); } catch (IllegalStateException e) { return PartStats.CLIMB_MAIN_FUEL_FRACTION; } }

    /** Proportional navigation gain N. Higher = more aggressive turns. */
    public static float pnGain()                 { try { return Config.PN_GAIN.get().floatValue();             } catch (IllegalStateException e) { return PartStats.PN_GAIN; } }

    /** Per-tick gravity acceleration (not configurable). */
    public static float gravity()                { return PartStats.GRAVITY; }
}
