/*
 * Writes a multi-line INFO report for one launched modular missile. It covers identity and
 * positions, the assembled part stack, thruster, tank and nose figures, mass and lift against the
 * launch minimum, and the main/reserve fuel split. It also logs simulated flight and range
 * estimates, target geometry and the guidance mode. Figures come from MissileStats, PartStats
 * constants and two FlightSimulator calls; nothing on the missile or world is modified. Every
 * number is formatted with Locale.ROOT so decimals always use a dot.
 */
package com.pelbeto.modularordinancelite.debug;

import com.pelbeto.modularordinancelite.frequency.Frequency;
import com.pelbeto.modularordinancelite.modular.assembly.PartStats;
import com.pelbeto.modularordinancelite.modular.block.BasicWarheadBlock;
import com.pelbeto.modularordinancelite.modular.block.IronTankBlock;
import com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock;
import com.pelbeto.modularordinancelite.modular.block.SpecialWarheadBlock;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.modular.telemetry.FlightSimulator;
import com.pelbeto.modularordinancelite.modular.tier.MissileStats;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Verbose launch/flight log for assembled modular missiles. Output goes through the
 * server {@code Logger} at INFO.
 */
public final class MissileLaunchLog {

    private static final Logger LOG = LogUtils.getLogger();

    private MissileLaunchLog() {}

    /**
     * target, when non-null, is read as x, y, z from indices 0 to 2. freq and lock may be null,
     * and vlsSummary adds an extra line only when non-null.
     */
    public static void log(
            BlockPos padPos,
            ModularMissileEntity missile,
            MissileStats stats,
            List<BlockState> assemblyStates,
            Direction forward,
            @Nullable double[] target,
            @Nullable Frequency freq,
            String lockSource,
            @Nullable Entity lock,
            boolean dumbFire,
            @Nullable String vlsSummary
    ) {
        ThrusterTier th = stats.thrusterTier();
        float dry = stats.dryMass();
        float launchMass = stats.launchMass();
        // Dividing the thrust-to-weight ratio by gravity gives lift in multiples of gravity. The
        // same division on MIN_TWR_TO_LAUNCH gives the threshold that decides OK versus
        // UNDER-LIFTED.
        float liftG = stats.initialTwr() / PartStats.GRAVITY;
        float minLiftG = PartStats.MIN_TWR_TO_LAUNCH / PartStats.GRAVITY;
        // The reserve is the rounded share set by CORRECTION_FUEL_FRACTION, and main is the
        // remainder. For example, 12 fuel with a fraction of 0.25 gives reserve 3 and main 9.
        int reserveFuel = Math.round(stats.totalFuel() * PartStats.CORRECTION_FUEL_FRACTION);
        int mainFuel = stats.totalFuel() - reserveFuel;
        float thrusterBurnRate = stats.thrusterTier().burnRate();
        // Main fuel divided by per-tick burn gives ticks, and dividing by 20 gives seconds; a burn
        // rate of zero or less reports 0 instead of dividing. For example, main 9 at 0.5/t is 18
        // ticks, or 0.9 s.
        float burnSeconds = thrusterBurnRate > 0f ? (mainFuel / thrusterBurnRate) / 20f : 0f;

        // Both simulations receive total fuel, reserve included, while burnSeconds above counts
        // main fuel only.
        FlightSimulator.FlightProfile profile = FlightSimulator.simulate(
                th.thrust(), th.burnRate(), dry, stats.massPerFuel(), stats.totalFuel());
        FlightSimulator.RangeEstimate range = FlightSimulator.estimateRange(
                th.thrust(), th.burnRate(), dry, stats.massPerFuel(), stats.totalFuel(),
                th.gimbalRadPerTick());

        Vec3 spawn = missile.position();
        String guidanceMode = guidanceMode(stats, target, lock);

        LOG.info("[Modular] ========== MISSILE LAUNCH ==========");
        LOG.info("[Modular] entity=#{} pad=({},{},{}) spawn=({}) facing={}",
                missile.getId(),
                padPos.getX(), padPos.getY(), padPos.getZ(),
                fmt3(spawn), forward);
        LOG.info("[Modular] stack (rear->nose): {}", describeStack(assemblyStates));
        LOG.info("[Modular] thruster: {} | thrust={} burn={}/t dry={} gimbal={} rad/t",
                th.label,
                fmt1(th.thrust()), fmt1(th.burnRate()), fmt1(th.dryMass()), fmt3(th.gimbalRadPerTick()));
        LOG.info("[Modular] tanks: {}x {} | capacity={} emptyMass={} mass/fuel={}",
                stats.tankCount(), stats.tankSummaryLabel(), stats.tankCapacity(),
                fmt1(stats.tankEmptyMass()), fmt3(stats.massPerFuel()));
        LOG.info("[Modular] nose: {} | mass={} blast={}{}{}",
                stats.noseLabel(), fmt1(stats.noseMass()), fmt1(stats.blastPower()),
                stats.bunkerBuster() ? " bunker-buster" : "",
                stats.behaviourId() != null ? " behaviour=" + stats.behaviourId() : "");
        LOG.info("[Modular] mass: dry={} launch={} | lift={}x gravity (min {}x) {}",
                fmt1(dry), fmt1(launchMass),
                fmt2(liftG), fmt2(minLiftG),
                liftG >= minLiftG ? "OK" : "UNDER-LIFTED");
        LOG.info("[Modular] fuel: total={} main={} reserve={} | main burn ~{}s",
                stats.totalFuel(), mainFuel, reserveFuel, fmt1(burnSeconds));
        LOG.info("[Modular] flight est: peak={} b/t cruise@burnout={} b/t (~{} b/s) | est range={} b apex={} b tof~{}s",
                fmt2(profile.peakSpeed()), fmt2(profile.burnoutSpeed()),
                fmt0(profile.burnoutSpeed() * 20f),
                fmt0(range.maxRangeBlocks()), fmt0(range.apexAltitude()),
                fmt1(range.timeOfFlightSeconds()));
        logTarget(spawn, target, dumbFire, range.maxRangeBlocks());
        logGuidance(guidanceMode, freq, lockSource, lock);
        if (vlsSummary != null) {
            LOG.info("[Modular] vls: {}", vlsSummary);
        }
        LOG.info("[Modular] ===================================");
    }

    /**
     * horiz uses only x and z, and slant adds deltaY. Range reach compares horiz alone against the
     * estimate. For example, a target 30 east, 40 south and 20 below the spawn gives horiz 50 and
     * slant about 54.
     */
    private static void logTarget(Vec3 spawn, @Nullable double[] target, boolean dumbFire, float estRangeBlocks) {
        if (target == null) {
            LOG.info("[Modular] target: none ({})", dumbFire ? "dumb-fire arc" : "unguided");
            return;
        }
        double dx = target[0] - spawn.x;
        double dy = target[1] - spawn.y;
        double dz = target[2] - spawn.z;
        double horiz = Math.hypot(dx, dz);
        double slant = Math.hypot(horiz, dy);
        String reach = horiz <= estRangeBlocks
                ? "within est range"
                : String.format(Locale.ROOT, "OUT OF RANGE (est max %s b)", fmt0(estRangeBlocks));
        LOG.info("[Modular] target: ({},{},{}) | horiz={} b slant={} b deltaY={} b | {}",
                fmt0(target[0]), fmt0(target[1]), fmt0(target[2]),
                fmt0(horiz), fmt0(slant), fmt0(dy),
                reach);
    }

    private static void logGuidance(
            String mode,
            @Nullable Frequency freq,
            String lockSource,
            @Nullable Entity lock
    ) {
        // The channel is printed only when a frequency exists and isSet() is true; otherwise it
        // shows "-".
        String ch = freq != null && freq.isSet() ? String.valueOf(freq.channel()) : "-";
        if (lock != null) {
            LOG.info("[Modular] guidance: {} | freq ch={} lock=#{} ({}) source={}",
                    mode, ch, lock.getId(), lock.getType().toShortString(), lockSource);
        } else {
            LOG.info("[Modular] guidance: {} | freq ch={} lock=none source={}", mode, ch, lockSource);
        }
    }

    /**
     * The check order sets priority. Seeker and anti-radar payloads win over an entity lock, and a
     * lock wins over coordinates, so a locked missile that also has a target reports seeker-lock.
     */
    private static String guidanceMode(MissileStats stats, @Nullable double[] target, @Nullable Entity lock) {
        if (stats.isSeeker()) return "IR seeker";
        if (stats.isAntiRadar()) return "anti-radar seeker";
        if (lock != null) return "seeker-lock";
        if (target != null) return "programmed coordinates";
        return "unguided";
    }

    /**
     * Labels each block in list order, rear to nose, joined by arrows. Blocks that are not
     * thrusters, tanks or warheads fall back to getDescriptionId, which is a translation key
     * rather than display text.
     */
    private static String describeStack(List<BlockState> states) {
        List<String> parts = new ArrayList<>();
        for (BlockState s : states) {
            Block b = s.getBlock();
            if (b instanceof IronThrusterBlock) {
                parts.add(s.getValue(IronThrusterBlock.TIER).label + " thruster");
            } else if (b instanceof IronTankBlock) {
                parts.add(s.getValue(IronTankBlock.TIER).label + " tank");
            } else if (b instanceof BasicWarheadBlock wh) {
                parts.add(wh.getTier().label + " warhead");
            } else if (b instanceof SpecialWarheadBlock sw) {
                parts.add(sw.getLabel() + " warhead");
            } else {
                parts.add(b.getDescriptionId());
            }
        }
        return String.join(" -> ", parts);
    }

    private static String fmt0(double v) {
        return String.format(Locale.ROOT, "%.0f", v);
    }

    private static String fmt1(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static String fmt2(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String fmt3(double v) {
        return String.format(Locale.ROOT, "%.3f", v);
    }

    /**
     * Unlike the double overload, prints each axis with one decimal, e.g. "12.5,64.0,-3.0".
     */
    private static String fmt3(Vec3 v) {
        return String.format(Locale.ROOT, "%.1f,%.1f,%.1f", v.x, v.y, v.z);
    }
}
