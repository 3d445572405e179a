package com.pelbeto.modularordinancelite.entity;

import com.pelbeto.modularordinancelite.frequency.Frequency;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Per-level coordination between radars. Each (threat, frequency) pair can be
 * claimed by one radar so that not every radar in range engages the same threat.
 *
 * <p>Lifecycle of a claim:
 * <ol>
 *   <li>Radar X calls {@link #claim}.
 *   <li>For {@link #ACTIVE_TICKS} ticks, only X considers this threat — peers
 *       reading {@link #isLockedOut} get {@code true}.
 *   <li>From then until {@link #COOLDOWN_END_TICKS}, X is in cooldown: X is
 *       locked out and peers are not.
 *   <li>After {@link #COOLDOWN_END_TICKS} ticks the claim expires and nobody is
 *       locked out.
 * </ol>
 */
public final class ThreatClaimRegistry {

    /** Window during which only the claimer may consider the threat. */
    public static final int ACTIVE_TICKS = 40;
    /** Past this age the claim is treated as expired and any radar may take it. */
    public static final int COOLDOWN_END_TICKS = 80;

    private ThreatClaimRegistry() {}

    /** Per-claim state. {@code radarPosKey} identifies which radar holds the
     * claim; {@code claimTick} is the game time it was made. */
    private static final class Entry {
        final long radarPosKey;
        final long claimTick;
        Entry(long radarPosKey, long claimTick) {
            this.radarPosKey = radarPosKey;
            this.claimTick = claimTick;
        }
    }

    /**
     * Equality uses threatId and Frequency.equals. A null freq is a valid key and matches only
     * another null.
     */
    private record ClaimKey(int threatId, Frequency freq) {
        @Override public boolean equals(Object o) {
            return o instanceof ClaimKey k
                    && k.threatId == threatId
                    && Objects.equals(k.freq, freq);
        }
        @Override public int hashCode() {
            return threatId * 31 + Objects.hashCode(freq);
        }
    }

    private static final Map<ServerLevel, Map<ClaimKey, Entry>> BY_LEVEL = new WeakHashMap<>();

    /**
     * Stake a claim on (threatId, freq) on behalf of {@code radarPos}, replacing
     * any existing claim and restarting its clock.
     */
    public static void claim(ServerLevel level, int threatId, BlockPos radarPos, Frequency freq) {
        Map<ClaimKey, Entry> map = BY_LEVEL.computeIfAbsent(level, k -> new HashMap<>());
        // put replaces the entry even when another radar holds the claim. The new claimer takes
        // over, and the clock restarts.
        map.put(new ClaimKey(threatId, freq),
                new Entry(radarPos.asLong(), level.getGameTime()));
    }

    /**
     * Should {@code requestingRadar} treat {@code (threatId, freq)} as a
     * suppressed track this tick? Returns {@code true} when:
     *
     * <ul>
     *   <li>A claim by a different radar is within ACTIVE_TICKS, or</li>
     *   <li>The requesting radar holds the claim and it is within
     *       (ACTIVE_TICKS, COOLDOWN_END_TICKS] (cooldown).</li>
     * </ul>
     *
     * Returns {@code false} when no live claim exists; expired claims are removed.
     */
    public static boolean isLockedOut(ServerLevel level, int threatId,
                                     BlockPos requestingRadar, Frequency freq) {
        Map<ClaimKey, Entry> map = BY_LEVEL.get(level);
        if (map == null) return false;
        ClaimKey key = new ClaimKey(threatId, freq);
        Entry entry = map.get(key);
        if (entry == null) return false;
        // Example for a claim made at tick 1000. At 1040 it is still active. From 1041 to 1080 it
        // is in cooldown. At 1081 it has expired and is removed.
        long age = level.getGameTime() - entry.claimTick;
        if (age > COOLDOWN_END_TICKS) {
            map.remove(key);
            return false;
        }
        // Radars are told apart only by BlockPos.asLong.
        boolean sameRadar = entry.radarPosKey == requestingRadar.asLong();
        if (age <= ACTIVE_TICKS) {
            // Active window: only the holder may consider the threat. Everyone
            // else is locked out.
            return !sameRadar;
        }
        // Cooldown: the holder is locked out while peers may consider the threat.
        return sameRadar;
    }

    /**
     * Removes expired claims for the level. Claims also age out lazily on read.
     */
    public static void sweepExpired(ServerLevel level) {
        Map<ClaimKey, Entry> map = BY_LEVEL.get(level);
        if (map == null || map.isEmpty()) return;
        long now = level.getGameTime();
        // Same cutoff as isLockedOut, so the sweep removes only claims a read would also treat as
        // expired.
        map.values().removeIf(e -> now - e.claimTick > COOLDOWN_END_TICKS);
    }
}
