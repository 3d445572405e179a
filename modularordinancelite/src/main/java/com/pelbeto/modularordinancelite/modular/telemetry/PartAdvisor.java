package com.pelbeto.modularordinancelite.modular.telemetry;

import com.pelbeto.modularordinancelite.modular.assembly.PartStats;
import com.pelbeto.modularordinancelite.modular.tier.TankTier;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;
import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;

/**
 * Searches the thruster × tank-tier × tank-count grid (1 to 3 tanks) to find
 * the first configuration that flies a given warhead.
 *
 * Two configurations are returned:
 *   - {@code minimum}: first combination that the simulator considers
 *     barely-flyable (initial TWR ≥ 0.12 AND burn time ≥
 *     {@link #MIN_BURN_SECONDS}).
 *   - {@code comfortable}: first configuration whose burnout speed
 *     also reaches {@link #COMFORTABLE_CRUISE_BPS}; falls back to
 *     {@code minimum} when none qualifies.
 */
public final class PartAdvisor {

    private PartAdvisor() {}

    /** Minimum acceptable initial-burn duration (seconds). */
    public static final float MIN_BURN_SECONDS = 1.0f;

    /** Comfortable-cruise speed target (b/s) at burnout. */
    public static final float COMFORTABLE_CRUISE_BPS = 80.0f;

    public record Recommendation(
            ThrusterTier minThruster,
            TankTier minTank,
            int minTankCount,
            ThrusterTier comfortableThruster,
            TankTier comfortableTank,
            int comfortableTankCount,
            boolean anyCombinationWorks
    ) {}

    /** Run both searches. */
    public static Recommendation forWarhead(float warheadMass) {
        // Tank count is the outermost loop, so fewer tanks always win over any tier. Tiers are
        // tried in enum declaration order, so "first" means first in that order, not lightest.
        ThrusterTier[] tts = ThrusterTier.values();
        TankTier[] tks = TankTier.values();

        // Pass 1: find the first combination meeting the minimum.
        ThrusterTier minTT = null;
        TankTier minTK = null;
        int minTC = 0;
        // The labelled break leaves all three loops on the first match.
        outer:
        for (int count = 1; count <= 3; count++) {
            for (ThrusterTier tt : tts) {
                for (TankTier tk : tks) {
                    FlightSimulator.FlightProfile p = simulate(tt, tk, count, warheadMass);
                    if (passesMinimum(p)) {
                        minTT = tt; minTK = tk; minTC = count;
                        break outer;
                    }
                }
            }
        }

        // Pass 2: find the first combination also meeting comfortable cruise.
        ThrusterTier comfTT = null;
        TankTier comfTK = null;
        int comfTC = 0;
        // This pass repeats the same simulations. Since comfortable implies minimum, its match
        // never comes earlier in the order than the minimum match.
        outer:
        for (int count = 1; count <= 3; count++) {
            for (ThrusterTier tt : tts) {
                for (TankTier tk : tks) {
                    FlightSimulator.FlightProfile p = simulate(tt, tk, count, warheadMass);
                    if (passesComfortable(p)) {
                        comfTT = tt; comfTK = tk; comfTC = count;
                        break outer;
                    }
                }
            }
        }

        // This is based only on the minimum pass. When false, every recommendation field is null
        // or 0.
        boolean anyWorks = minTT != null;
        // If "comfortable" was unreachable, fall back to "minimum".
        if (comfTT == null) { comfTT = minTT; comfTK = minTK; comfTC = minTC; }
        return new Recommendation(minTT, minTK, minTC, comfTT, comfTK, comfTC, anyWorks);
    }

    /** Convenience overload taking the warhead's typed enum directly. */
    public static Recommendation forWarhead(WarheadTier wt) {
        return forWarhead(wt.mass);
    }

    private static FlightSimulator.FlightProfile simulate(ThrusterTier tt, TankTier tk, int tankCount, float warheadMass) {
        // Dry mass counts empty tanks per tank and the warhead. Fuel mass is added inside
        // FlightSimulator.simulate.
        float dry = tt.dryMass() + tk.emptyMass() * tankCount + warheadMass;
        return FlightSimulator.simulate(tt.thrust(), tt.burnRate(), dry, tk.massPerFuel(), tk.fuelCapacity() * tankCount);
    }

    /** Barely-flyable check: the rocket must have initial TWR ≥ 0.12 AND a burn
     *  of at least {@link #MIN_BURN_SECONDS}. Cruise speed is not required here. */
    private static boolean passesMinimum(FlightSimulator.FlightProfile p) {
        // TWR is thrust over launch mass in simulator units, and 0.12 is the flyability floor.
        return p.initialTwr() >= PartStats.MIN_TWR_TO_LAUNCH
                && p.burnSeconds() >= MIN_BURN_SECONDS;
    }

    /** Comfortable check: minimum *plus* reach {@link #COMFORTABLE_CRUISE_BPS}. */
    private static boolean passesComfortable(FlightSimulator.FlightProfile p) {
        if (!passesMinimum(p)) return false;
        // burnoutSpeed is in blocks per tick, so 4 b/t × 20 = 80 b/s just passes.
        return p.burnoutSpeed() * 20f >= COMFORTABLE_CRUISE_BPS;
    }
}
