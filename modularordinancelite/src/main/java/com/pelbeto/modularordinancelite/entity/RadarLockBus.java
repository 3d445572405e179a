package com.pelbeto.modularordinancelite.entity;

import com.pelbeto.modularordinancelite.debug.SeekerGuidanceLog;
import com.pelbeto.modularordinancelite.frequency.Frequency;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Per-level in-memory radar → seeker bus. Radars publish their current locked
 * target here; seekers query it for the nearest radar on a matching frequency.
 *
 * <p>Entries age out automatically — a seeker reads only fresh publishes, so
 * radars that stop publishing fall out of contention.
 */
public final class RadarLockBus {

    /** Maximum age in ticks before an entry is treated as stale. */
    public static final int ENTRY_TTL_TICKS = 10;

    private RadarLockBus() {}

    /** A radar's currently-published target. {@code publishTick} is the level
     * game time at publish, used for staleness. {@code radarPos} identifies
     * the publisher. */
    public static final class Entry {
        public final int threatEntityId;
        public final Frequency frequency;
        public final long publishTick;
        public final BlockPos radarPos;
        Entry(int threatEntityId, Frequency frequency, long publishTick, BlockPos radarPos) {
            this.threatEntityId = threatEntityId;
            this.frequency = frequency;
            this.publishTick = publishTick;
            this.radarPos = radarPos;
        }
    }

    /** Per-level map keyed by radar BlockPos long → latest publish. */
    private static final Map<ServerLevel, Map<Long, Entry>> BY_LEVEL = new WeakHashMap<>();

    /** Radar-side publish. Replaces any previous entry from the same radar. */
    public static void publish(ServerLevel level, BlockPos radarPos, int threatEntityId, Frequency freq) {
        // The per-level map is created on the first publish. A level with no publishes has no map
        // at all.
        Map<Long, Entry> map = BY_LEVEL.computeIfAbsent(level, k -> new HashMap<>());
        // Same position, same key, so republishing replaces the entry and refreshes publishTick.
        map.put(radarPos.asLong(), new Entry(threatEntityId, freq, level.getGameTime(), radarPos));
    }

    /** Radar-side retract. Removes any entry this radar previously published. */
    public static void retract(ServerLevel level, BlockPos radarPos) {
        Map<Long, Entry> map = BY_LEVEL.get(level);
        if (map != null) map.remove(radarPos.asLong());
    }

    /**
     * Missile-side query. Returns the non-stale entry whose frequency matches
     * {@code seekerFreq} (per {@link Frequency#matches}) and whose radar is
     * closest to {@code seekerPos}; {@code null} if there is none or
     * {@code seekerFreq} is {@code null}.
     *
     * <p>Stale entries are removed lazily as the query iterates.
     */
    public static Entry findNearestMatching(ServerLevel level, BlockPos seekerPos, Frequency seekerFreq) {
        // This returns before the map is touched, so a null frequency prunes nothing.
        if (seekerFreq == null) return null;
        Map<Long, Entry> map = BY_LEVEL.get(level);
        if (map == null || map.isEmpty()) return null;
        long now = level.getGameTime();
        Entry best = null;
        double bestD2 = Double.POSITIVE_INFINITY;
        Iterator<Map.Entry<Long, Entry>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Entry e = it.next().getValue();
            // An entry published at tick 100 is still read at 110 and dropped at 111. A radar must
            // republish at least every 10 ticks to stay visible.
            if (now - e.publishTick > ENTRY_TTL_TICKS) {
                // Removing through the iterator avoids ConcurrentModificationException during the
                // scan.
                it.remove();
                continue;
            }
            // Staleness is checked before frequency, so stale entries on any frequency are pruned.
            if (!seekerFreq.matches(e.frequency)) continue;
            double d2 = e.radarPos.distSqr(seekerPos);
            // Strict < keeps the first of equal distances. HashMap order decides which one that
            // is.
            if (d2 < bestD2) {
                bestD2 = d2;
                best = e;
            }
        }
        // The log is written only when a match is returned.
        if (best != null && SeekerGuidanceLog.enabled())
            SeekerGuidanceLog.busMatch(seekerPos, best.radarPos, best.threatEntityId, best.frequency,
                    now - best.publishTick);
        return best;
    }
}
