/*
 * Writes one INFO line per guidance, lock or radar event to the server log, so each step of a
 * missile's flight can be followed in the log. Each public method first checks enabled(); if
 * logging is on, it builds its message from an SLF4J template. Missile events start with samTag(),
 * while radar and lock-bus events start with block coordinates. Numbers go through the fmt1/fmt3
 * helpers, so decimals print the same on every server locale. The class holds no state besides the
 * logger, so methods can be called in any order.
 */
package com.pelbeto.modularordinancelite.debug;

import com.pelbeto.modularordinancelite.frequency.Frequency;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.server.ModServerSettings;
import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Compact, structured server-log trace of the SAM guidance / lock-on
 * pipeline.
 * <p>
 * Every entry point is gated on {@link #enabled()}, so off-flag calls
 * cost one settings read.
 * <p>
 * Each per-missile line carries the prefix
 * {@code [SAM#<id> ch=<chan> lock=<id> radar]} so a single missile's
 * full story (launch → lock → guidance ticks → impact / lost) can be
 * grepped out of the server log.  Lock-bus and radar-side events use
 * block positions instead.
 */
public final class SeekerGuidanceLog {

    /**
     * LogUtils.getLogger() returns a logger named after the calling class, so these lines can be
     * filtered by this class's name.
     */
    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Only static helpers live here, so the private constructor stops anyone creating an instance.
     */
    private SeekerGuidanceLog() {}

    public static boolean enabled() {
        // The setting is read on every call and never cached, so the next event picks up any
        // change to it.
        return ModServerSettings.guidanceLogging();
    }

    /** Per-instance prefix built from the SAM's current state. */
    public static String samTag(ModularMissileEntity sam) {
        // The lock id is printed as a raw number, with no check for whether a lock exists.
        int lock = sam.getLockEntityId();
        Frequency freq = sam.getFrequency();
        // The channel becomes a String so that the single %s slot can hold either the number or
        // "-" for an unset frequency.
        String ch = freq.isSet() ? String.valueOf(freq.channel()) : "-";
        // For example, missile 57 on channel 3, locked to entity 12 and assigned to a radar, gives
        // "[SAM#57 ch=3 lock=12 radar]". Without a radar the trailing " radar" is left out.
        return String.format("[SAM#%d ch=%s lock=%d%s]",
                sam.getId(), ch, lock,
                sam.isRadarAssigned() ? " radar" : "");
    }

    /** One-shot launch entry. */
    public static void launch(ModularMissileEntity sam, BlockPos padPos,
                              String lockSource, int threatId,
                              Vec3 threatPos, Vec3 threatVel,
                              Vec3 initialVel) {
        // The gate comes before the call because SLF4J only delays building the text. samTag and
        // fmt3 are still computed eagerly as arguments.
        if (!enabled()) return;
        // fmt3 returns bare comma-joined numbers, so the template supplies the surrounding
        // parentheses.
        LOG.info("{} LAUNCH pad=({},{},{}) lockSource={} threat#{} threatPos=({}) threatVel=({}) vel=({})",
                samTag(sam),
                padPos.getX(), padPos.getY(), padPos.getZ(),
                lockSource,
                threatId,
                fmt3(threatPos),
                fmt3(threatVel),
                fmt3(initialVel));
    }

    /** Lock bus matched a seeker pad to a radar / live target. */
    public static void busMatch(BlockPos seekerPad, BlockPos radarPos,
                                int threatId, Frequency freq,
                                long ageTicks) {
        if (!enabled()) return;
        // The ternary mixes an int with a String, so the value is boxed to Object and the {} slot
        // prints either one.
        LOG.info("[LOCKBUS] seekerPad=({},{},{}) radar=({},{},{}) threat#{} ch={} age={}t",
                seekerPad.getX(), seekerPad.getY(), seekerPad.getZ(),
                radarPos.getX(), radarPos.getY(), radarPos.getZ(),
                threatId,
                freq.isSet() ? freq.channel() : "-",
                ageTicks);
    }

    /** Radar picked a primary threat. */
    public static void radarPick(BlockPos radarPos, Frequency freq,
                                 int threatId, Vec3 threatPos,
                                 double dist, int signal,
                                 int queueSize, int committed) {
        if (!enabled()) return;
        // Distance is rounded to one decimal. Signal, queue and committed are printed as plain
        // integers.
        LOG.info("[RADAR ({},{},{}) ch={}] PICK threat#{} threatPos=({}) dist={} signal={} queue={} committed={}",
                radarPos.getX(), radarPos.getY(), radarPos.getZ(),
                freq.isSet() ? freq.channel() : "-",
                threatId, fmt3(threatPos), fmt1(dist),
                signal, queueSize, committed);
    }

    /** SAM acquired a lock on the given entity. */
    public static void lockAcquired(ModularMissileEntity sam,
                                    net.minecraft.world.entity.Entity target,
                                    double dist, int tick) {
        if (!enabled()) return;
        // toShortString() gives the entity type's short id, so the line names the kind of target
        // as well as its numeric id.
        LOG.info("{} LOCK acquired threat#{} type={} dist={} threatPos=({}) t={}",
                samTag(sam),
                target.getId(),
                target.getType().toShortString(),
                fmt1(dist),
                fmt3(target.position()),
                tick);
    }

    public static void lockLost(ModularMissileEntity sam, int lockId,
                                String reason, Vec3 samPos) {
        if (!enabled()) return;
        // getTime() returns a double, and the int cast truncates it (41.7 prints as "41"). The t=
        // field therefore stays a whole number, as in the guidance lines.
        LOG.info("{} LOCK_LOST lock#{} reason={} pos=({}) t={}",
                samTag(sam),
                lockId, reason, fmt3(samPos), (int) sam.getTime());
    }

    /** Guidance state summary for one tick. */
    public static void guidance(ModularMissileEntity sam, String phase,
                                Vec3 pos, Vec3 vel,
                                Vec3 aim, net.minecraft.world.entity.Entity locked,
                                double tti, double losRate,
                                double commandedTurn,
                                float gimbal,
                                float fuelPct, boolean cuttingThrust,
                                double distLead, double distActual) {
        if (!enabled()) return;
        // A missing locked target prints as "none", which the template shows as "(none)".
        String lockedPos = locked != null ? fmt3(locked.position()) : "none";
        String lockedVel = locked != null ? fmt3(locked.getDeltaMovement()) : "none";
        // Overload resolution matters here: losRate, commandedTurn and the float gimbal all pick
        // fmt3(double) and print three decimals, while the vectors pick fmt3(Vec3). Fuel is stored
        // as a fraction and multiplied by 100, so 0.375 prints as "fuel=37.5%".
        LOG.info("{} GUID t={} phase={} pos=({}) vel=({}) aim=({}) lockedPos=({}) lockedVel=({}) distLead={} distAct={} tti={} losRate={} turn={} gimbal={} fuel={}% cut={}",
                samTag(sam),
                (int) sam.getTime(),
                phase,
                fmt3(pos),
                fmt3(vel),
                aim != null ? fmt3(aim) : "none",
                lockedPos,
                lockedVel,
                fmt1(distLead),
                fmt1(distActual),
                fmt1(tti),
                fmt3(losRate),
                fmt3(commandedTurn),
                fmt3(gimbal),
                fmt1(fuelPct * 100.0),
                cuttingThrust);
    }

    /** Seeker went unguided. */
    public static void unguided(ModularMissileEntity sam,
                                Vec3 pos, Vec3 vel, String reason) {
        if (!enabled()) return;
        LOG.info("{} UNGUIDED t={} pos=({}) vel=({}) reason={}",
                samTag(sam),
                (int) sam.getTime(), fmt3(pos), fmt3(vel), reason);
    }

    /**
     * Anti-radar seeker locked onto a radar block.
     * {@code dist} is from the SAM to the radar.
     */
    public static void antiRadarLockAcquired(ModularMissileEntity sam,
                                             BlockPos radarPos,
                                             double dist, int tick) {
        if (!enabled()) return;
        // dist is rounded to one decimal, the same as in lockAcquired.
        LOG.info("{} ARADAR_LOCK acquired radar=({},{},{}) dist={} t={}",
                samTag(sam),
                radarPos.getX(), radarPos.getY(), radarPos.getZ(),
                fmt1(dist), tick);
    }

    /**
     * Anti-radar seeker lost its radar lock; {@code reason} is a short tag.
     */
    public static void antiRadarLockLost(ModularMissileEntity sam,
                                         BlockPos radarPos, String reason) {
        if (!enabled()) return;
        LOG.info("{} ARADAR_LOCK_LOST radar=({},{},{}) reason={} t={}",
                samTag(sam),
                radarPos.getX(), radarPos.getY(), radarPos.getZ(),
                reason, (int) sam.getTime());
    }

    /**
     * Anti-radar seeker performed a scan, with candidate and rejection counts.
     */
    public static void antiRadarScan(ModularMissileEntity sam, Vec3 here,
                                     Vec3 searchDir, int candidates,
                                     int filtered, String filterReason) {
        if (!enabled()) return;
        // The filtered count is written under the key "rejected", so search the log for that
        // label.
        LOG.info("{} ARADAR_SCAN pos=({}) dir=({}) candidates={} rejected={} reason={} t={}",
                samTag(sam), fmt3(here), fmt3(searchDir),
                candidates, filtered, filterReason, (int) sam.getTime());
    }

    /** SAM detonated. {@code cause} is a short tag like
     *  "block:..." / "entity:..." / "timeout". */
    public static void impact(ModularMissileEntity sam,
                              double x, double y, double z,
                              String cause,
                              net.minecraft.world.entity.Entity locked,
                              Vec3 lastAim) {
        if (!enabled()) return;
        // The outer String.format uses the default locale, but only for the %d id. The position
        // comes already formatted by fmt3, which uses Locale.ROOT.
        String lockedInfo = locked != null
                ? String.format("threat#%d pos=(%s)", locked.getId(), fmt3(locked.position()))
                : "no_lock";
        String aimInfo = lastAim != null ? fmt3(lastAim) : "none";
        // The impact coordinates are passed as separate doubles, each rounded to one decimal, for
        // example "(12.3,64.0,-7.5)".
        LOG.info("{} IMPACT at ({},{},{}) cause={} lastAim=({}) {}",
                samTag(sam),
                fmt1(x), fmt1(y), fmt1(z),
                cause, aimInfo, lockedInfo);
    }

    /**
     * Locale.ROOT keeps '.' as the decimal mark whatever the server's default locale is, so 12.345
     * always prints as "12.3".
     */
    private static String fmt1(double d) { return String.format(Locale.ROOT, "%.1f", d); }
    private static String fmt3(Vec3 v) {
        // A null vector prints as three dashes, so a line like "aim=(-,-,-)" keeps the same
        // three-field shape.
        if (v == null) return "-,-,-";
        return String.format(Locale.ROOT, "%.1f,%.1f,%.1f", v.x, v.y, v.z);
    }
    /**
     * This shares the name of the Vec3 overload but prints a scalar to three decimals, so 0.01234
     * prints as "0.012".
     */
    private static String fmt3(double d) { return String.format(Locale.ROOT, "%.3f", d); }
}
