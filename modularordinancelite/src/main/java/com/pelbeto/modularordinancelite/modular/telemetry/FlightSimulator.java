package com.pelbeto.modularordinancelite.modular.telemetry;

import com.pelbeto.modularordinancelite.modular.assembly.FlightPhysics;
import com.pelbeto.modularordinancelite.modular.assembly.PartStats;

/**
 * Discrete-time simulation of the engagement flight, for code that needs
 * predicted trajectory data.
 *
 * Two APIs are exposed:
 *   1. {@link #simulate(float, float, float, float, int)} — straight-up burn
 *      trajectory; returns a sampled speed profile and burn time.
 *   2. {@link #estimateRange(float, float, float, float, int, float)} — simulates
 *      the climb → loft → PN-terminal flight toward a ground target at altitude 0
 *      and searches for the maximum reachable horizontal distance. (Range is a
 *      planning estimate; the simulation assumes 0 wind and a stationary target.)
 *
 * The integration loops run in place with a single pre-sized array so repeated
 * calls from {@link PartAdvisor} stay allocation-light.
 */
public final class FlightSimulator {

    /** Hard cap on simulated ticks for the speed profile. */
    private static final int MAX_TICKS = 600;

    /** Hard cap on simulated range-estimation ticks (75 s at 20 Hz). */
    private static final int MAX_RANGE_TICKS = 1500;

    /** Distance cap (blocks) for the range-estimation bisection. */
    private static final float MAX_PROBE_TARGET_BLOCKS = 12000.0f;

    /** Bisection-stop tolerance (blocks). Finer = slower; coarser = less informative. */
    private static final float REACH_SEARCH_TOLERANCE = 25.0f;

    /** Stop simulation when the missile is within this many blocks of the target. */
    private static final float REACH_HIT_RADIUS = 8.0f;

    private FlightSimulator() {
    }

    /**
     * Sampled flight profile. {@code speedSamples[i]} is the rocket's speed
     * (blocks/tick) at tick {@code i}. All fields are meaningful even when
     * the rocket never lit.
     */
    public record FlightProfile(
            float[] speedSamples,
            int burnTicks,
            float peakSpeed,
            float burnoutSpeed,
            float initialTwr,
            float launchMass,
            float dryMass,
            int totalFuel,
            int mainFuel,
            float burnRate,
            float thrust,
            float massPerFuel
    ) {
        /**
         * Ticks run at 20 per second, e.g. 30 burn ticks = 1.5 s.
         */
        public float burnSeconds() { return burnTicks / 20f; }
    }

    /**
     * Simulate the burn from launch until the main fuel runs down to the reserve,
     * then keep sampling the coast as drag and gravity decelerate the rocket.
     *
     * Initial speed of 0.2 b/t is the small launch-pop. 15% of the fuel is held
     * back as reserve.
     */
    public static FlightProfile simulate(
            float thrust, float burnRate, float dryMass, float massPerFuel, int totalFuel) {

        // For example, totalFuel 100 gives reserve 15 and mainFuel 85. The burn stops once fuel
        // reaches the reserve, so the reserve is never burned in this profile.
        float reserve = totalFuel * PartStats.CORRECTION_FUEL_FRACTION;
        int mainFuel = Math.round(Math.max(0, totalFuel - reserve));
        float launchMass = dryMass + totalFuel * massPerFuel;
        // A zero or negative launch mass yields TWR 0 instead of dividing by it.
        float initialTwr = launchMass > 0 ? thrust / launchMass : 0f;

        float[] samples = new float[MAX_TICKS];
        float speed = PartStats.LAUNCH_INITIAL_SPEED;
        float fuel = totalFuel;
        int burnTicks = 0;
        float peak = speed;
        float burnoutSpeed = 0f;
        // With no fuel the rocket never burns, so burnoutSpeed stays 0 and the final speed is
        // reported in its place.
        boolean burning = totalFuel > 0;
        int lastSampled = -1;

        for (int t = 0; t < MAX_TICKS; t++) {
            float mass = dryMass + fuel * massPerFuel;
            if (burning && fuel > reserve) {
                // Mass is floored at 1 so a near-zero mass cannot produce a huge speed jump.
                speed += thrust / Math.max(1f, mass);
                fuel = Math.max(0f, fuel - burnRate);
                burnTicks = t + 1;
            } else if (burning) {
                burnoutSpeed = speed;
                burning = false;
            }
            // The order is drag, then gravity, then the speed cap, then the floor at 0. The flight
            // is straight up, so gravity subtracts directly from speed, and the rocket never falls
            // back.
            speed *= (1.0f - FlightPhysics.dragCoefficient());
            speed -= FlightPhysics.gravity();
            float capMax = FlightPhysics.maxFlightSpeed();
            if (speed > capMax) speed = capMax;
            if (speed < 0) speed = 0;
            samples[t] = speed;
            lastSampled = t;
            if (speed > peak) peak = speed;
            // Stop simulating once the rocket has nearly stopped *after* burnout.
            if (!burning && speed <= 0.05f) break;
        }

        // Trim the array tail to the actual sample count so callers don't have to
        // worry about zero-initialised ticks past the early-stop point.
        int len = lastSampled + 1;
        float[] trimmed = new float[Math.max(1, len)];
        if (len > 0) System.arraycopy(samples, 0, trimmed, 0, len);
        // If burnout never happened within MAX_TICKS, burnoutSpeed is still 0 and the last speed
        // is used.
        return new FlightProfile(
                trimmed, burnTicks, peak, burnoutSpeed > 0 ? burnoutSpeed : speed,
                initialTwr, launchMass, dryMass, totalFuel, mainFuel,
                burnRate, thrust, massPerFuel);
    }

    /** Result of a range-estimation pass. {@code maxRangeBlocks} is the predicted
     *  max horizontal distance at which the missile still hits a target at ground
     *  level (altitude 0). {@code apexAltitude} is the apex altitude on that
     *  trajectory. */
    public record RangeEstimate(
            float maxRangeBlocks,
            float apexAltitude,
            float timeOfFlightSeconds,
            boolean reachedSpeedCap
    ) {}

    /**
     * Simulate the loft → PN-guided flight toward a stationary ground target at
     * various horizontal distances and report the maximum distance at which the
     * missile still intercepts (within {@link #REACH_HIT_RADIUS}). Uses
     * {@link FlightPhysics} values for the guidance parameters.
     */
    public static RangeEstimate estimateRange(
            float thrust, float burnRate, float dryMass, float massPerFuel,
            int totalFuel, float gimbalRadPerTick) {

        // Quick check at the longest range we're willing to consider.
        // If we hit at the max, return that (we won't search beyond).
        Sim probe = simulateGuided(thrust, burnRate, dryMass, massPerFuel, totalFuel,
                gimbalRadPerTick, MAX_PROBE_TARGET_BLOCKS);
        // A hit at the probe distance returns that distance, so reported range never exceeds
        // MAX_PROBE_TARGET_BLOCKS.
        if (probe.hit) {
            return new RangeEstimate(MAX_PROBE_TARGET_BLOCKS, probe.apex,
                    probe.tofTicks / 20f, probe.reachedCap);
        }

        // Bisect on horizontal distance to find the largest still-hittable target.
        float lo = 0f, hi = MAX_PROBE_TARGET_BLOCKS;
        // Even a missed probe records how far it flew, which seeds the best reach.
        float bestReach = probe.impactX;
        float bestApex = probe.apex;
        int bestTof = probe.tofTicks;
        boolean bestCap = probe.reachedCap;
        // The interval halves from 12000 until it is at most 25: 12000 / 2^9 ≈ 23.4, so there are
        // 9 simulations after the probe.
        while (hi - lo > REACH_SEARCH_TOLERANCE) {
            float mid = 0.5f * (lo + hi);
            Sim r = simulateGuided(thrust, burnRate, dryMass, massPerFuel,
                    totalFuel, gimbalRadPerTick, mid);
            if (r.hit) {
                if (mid > bestReach) {
                    bestReach = mid;
                    bestApex = r.apex;
                    bestTof = r.tofTicks;
                    bestCap = r.reachedCap;
                }
                lo = mid;
            } else {
                // On a miss, a farther impact point replaces the best reach, so the result may be
                // an impact distance rather than a bisection midpoint.
                if (r.impactX > bestReach) {
                    bestReach = r.impactX;
                    bestApex = r.apex;
                    bestTof = r.tofTicks;
                    bestCap = r.reachedCap;
                }
                hi = mid;
            }
        }
        return new RangeEstimate(bestReach, bestApex, bestTof / 20f, bestCap);
    }

    /** Inner sim parameterised on target distance only. */
    private record Sim(boolean hit, float impactX, float apex, int tofTicks, boolean reachedCap) {}

    private static Sim simulateGuided(float thrust, float burnRate, float dryMass,
                                      float massPerFuel, int totalFuel,
                                      float gimbalRadPerTick, float targetDistance) {
        // This is the same 15% reserve as simulate(). The 0.001 floor keeps mainFuel positive when
        // totalFuel is 0.
        float reserve = totalFuel * PartStats.CORRECTION_FUEL_FRACTION;
        float mainFuel = Math.max(0.001f, totalFuel - reserve);
        float climbBudget = mainFuel * FlightPhysics.climbMainFuelFraction();
        float loftMax = FlightPhysics.loftMaxHeight();
        float loftRange = FlightPhysics.loftFullRange();
        float pnGain = FlightPhysics.pnGain();
        float drag = FlightPhysics.dragCoefficient();
        float gravity = FlightPhysics.gravity();
        float maxSpeed = FlightPhysics.maxFlightSpeed();

        double x = 0, y = 0;
        // x is horizontal distance toward the target and y is altitude. The missile starts with
        // the 0.2 b/t launch pop straight up.
        double vx = 0, vy = PartStats.LAUNCH_INITIAL_SPEED;
        float fuel = totalFuel;
        float mainBurned = 0;
        // The straight-up initial LOS is overwritten during the climb, or on the first guided tick
        // if no climb tick set it.
        double prevLosX = 0, prevLosY = 1;
        boolean prevLosSet = false;
        float apex = 0;
        boolean reachedCap = false;

        for (int t = 0; t < MAX_RANGE_TICKS; t++) {
            double speed = Math.hypot(vx, vy);
            float mass = dryMass + fuel * massPerFuel;
            boolean burning = fuel > reserve;
            // The climb lasts until climbBudget of fuel has been burned. After that, guidance runs
            // until fuel reaches the reserve.
            boolean inClimb = burning && mainBurned < climbBudget;
            double horizToTarget = Math.max(0, targetDistance - x);

            if (burning && inClimb) {
                // Climb phase: steer toward straight up, limited by the gimbal rate.
                double curX = speed > 1e-6 ? vx / speed : 0;
                double curY = speed > 1e-6 ? vy / speed : 1;
                double[] newDir = rotateToward(curX, curY, 0, 1, gimbalRadPerTick);
                double accel = thrust / Math.max(1, mass);
                double newSpeed = speed + accel;
                vx = newDir[0] * newSpeed;
                vy = newDir[1] * newSpeed;
                fuel = Math.max(0, fuel - burnRate);
                mainBurned += burnRate;
                // Track LOS to the target at altitude 0 so the guided phase
                // starts from a current line of sight.
                double dxT = targetDistance - x;
                double dyT = 0 - y;
                double magT = Math.hypot(dxT, dyT);
                if (magT > 1e-6) {
                    prevLosX = dxT / magT;
                    prevLosY = dyT / magT;
                    prevLosSet = true;
                }
            } else if (burning) {
                // The aim point sits loftMax above the target while at least loftRange away, then
                // sinks linearly. For example, loftMax 100, loftRange 400 and 200 blocks out gives
                // an aim 50 above the target.
                double loftFactor = Math.min(1.0, horizToTarget / loftRange);
                double aimY = loftMax * loftFactor;
                double dxA = targetDistance - x;
                double dyA = 0 + aimY - y;
                double mag = Math.max(1e-6, Math.hypot(dxA, dyA));
                double losX = dxA / mag;
                double losY = dyA / mag;

                if (!prevLosSet) {
                    prevLosX = losX; prevLosY = losY; prevLosSet = true;
                }
                // Rounding can push the dot product slightly past ±1, where acos returns NaN.
                double dot = Math.max(-1, Math.min(1, prevLosX * losX + prevLosY * losY));
                // losRate is the unsigned LOS angle change per tick. rotateToward supplies the
                // turn direction, and the turn is gain × rate, capped by the gimbal.
                double losRate = Math.acos(dot);
                double commandedTurn = Math.min(gimbalRadPerTick, pnGain * losRate);

                double curX = speed > 1e-6 ? vx / speed : 0;
                double curY = speed > 1e-6 ? vy / speed : 1;
                double[] newDir = rotateToward(curX, curY, losX, losY, commandedTurn);
                double accel = thrust / Math.max(1, mass);
                double newSpeed = speed + accel;
                vx = newDir[0] * newSpeed;
                vy = newDir[1] * newSpeed;
                fuel = Math.max(0, fuel - burnRate);
                mainBurned += burnRate;

                prevLosX = losX; prevLosY = losY;
            } else if (fuel > 0f) {
                // Reserve fuel burns down after the main fuel is spent.
                // Coarse approximation: 30% of main-fuel thrust along the
                // current heading.
                double curX = speed > 1e-6 ? vx / speed : 0;
                double curY = speed > 1e-6 ? vy / speed : 1;
                // The reserve burns at 30% of the thrust and 30% of the rate, without steering.
                double accel = thrust * 0.3 / Math.max(1, mass);
                double newSpeed = speed + accel;
                vx = curX * newSpeed;
                vy = curY * newSpeed;
                fuel = Math.max(0, fuel - burnRate * 0.3f);
            }

            // Drag, gravity, integrate
            double inertia = 1.0 - drag;
            vx *= inertia;
            vy *= inertia;
            vy -= gravity;
            double sp = Math.hypot(vx, vy);
            if (sp > maxSpeed) {
                double s = maxSpeed / sp;
                vx *= s; vy *= s;
                reachedCap = true;
            }
            // Position advances with the post-drag, post-cap velocity.
            x += vx;
            y += vy;

            if (y > apex) apex = (float) y;

            // Terminal
            if (t > 5 && Math.abs(targetDistance - x) <= REACH_HIT_RADIUS && y <= 10) {
                return new Sim(true, (float) x, apex, t, reachedCap);
            }
            // Ground contact counts as a miss only after the missile has risen above 1 block, and
            // x becomes the impact distance.
            if (t > 5 && y <= 0 && apex > 1) {
                return new Sim(false, (float) x, apex, t, reachedCap);
            }
        }
        // On timeout the current x is returned even though the missile may still be airborne.
        return new Sim(false, (float) x, apex, MAX_RANGE_TICKS, reachedCap);
    }

    /** Bounded rotation of (cx,cy) toward (tx,ty) by at most maxRad. */
    private static double[] rotateToward(double cx, double cy, double tx, double ty, double maxRad) {
        double cur = Math.atan2(cy, cx);
        double tgt = Math.atan2(ty, tx);
        // Wrapping picks the shorter turn, e.g. current 170° and target -170° give +20°, not
        // -340°.
        double diff = wrapPi(tgt - cur);
        // A target within maxRad is reached exactly on this step.
        double step = Math.max(-maxRad, Math.min(maxRad, diff));
        double newAng = cur + step;
        return new double[]{Math.cos(newAng), Math.sin(newAng)};
    }

    /**
     * The inputs are differences of two atan2 results, so at most one iteration of either loop
     * runs.
     */
    private static double wrapPi(double a) {
        while (a >  Math.PI) a -= 2 * Math.PI;
        while (a < -Math.PI) a += 2 * Math.PI;
        return a;
    }
}
