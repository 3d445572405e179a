package com.pelbeto.modularordinancelite.modular.blockentity;

import com.pelbeto.modularordinancelite.entity.AbstractOrdinanceProjectile;
import com.pelbeto.modularordinancelite.entity.ActiveOrdinanceRegistry;
import com.pelbeto.modularordinancelite.entity.RadarLockBus;
import com.pelbeto.modularordinancelite.entity.ThreatClaimRegistry;
import com.pelbeto.modularordinancelite.event.RadarScanEvent;
import com.pelbeto.modularordinancelite.frequency.Frequency;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * The Modular Ordinance radar block entity:
 *
 * <ul>
 * <li>Carries a {@link Frequency} designating which missiles it works with.</li>
 * <li>Pays for each scan from its own internal energy store.</li>
 * <li>Caches the latest redstone signal and detected-threat count.</li>
 * </ul>
 */
public class RadarBlockEntity extends BlockEntity {

    private static final String NBT_ENERGY     = "Energy";
    private static final String NBT_FREQ_VALUE = "FreqValue";

    /** Legal frequency slider range, mirrors MissileProgrammerBlockEntity. */
    public static final int FREQ_MIN = 1;
    public static final int FREQ_MAX = 9999;

    /** Every N ticks we sweep for incoming entities and update `cachedSignal`. */
    private static final int SCAN_INTERVAL_TICKS = 2;

    /** 1,000,000 FE total buffer. */
    public static final int ENERGY_CAPACITY = 1_000_000;
    /** Input cap per transfer (FE). */
    public static final int ENERGY_MAX_INPUT = 10_000;

    // Full-range scan cost, scaled down linearly as effectiveRange shrinks below 1024.
    private static final int ENERGY_PER_SCAN_AT_MAX = 600;

    /** Floor range — keeps radar useful at low buffer. */
    public static final int MIN_RANGE = 32;
    /** Ceiling range at full buffer. */
    public static final int MAX_RANGE = 1024;

    /**
     * Threats less than this many blocks above the radar are ignored.
     */
    public static final int DETECTION_ALTITUDE_FLOOR = 25;

    /** Weather multiplier on effective range while it's raining at this block. */
    public static final double WEATHER_RANGE_MULTIPLIER = 0.5;

    /** Game-time interval between sweeps of expired threat claims. */
    private static final int CLAIM_SWEEP_INTERVAL_TICKS = 200;

    private final InternalEnergy energy = new InternalEnergy();
    /**
     * -1 means the offset has not been computed yet. It is not saved, so it is recomputed from the
     * position after every load.
     */
    private int scanOffset = -1;

    // Public broadcast state.
    private int cachedSignal = 0;
    private int cachedCount  = 0;

    // Dedup for the pick log (only log on id/signal change).
    private int lastLoggedPickId = 0;
    private int lastLoggedSignal = -1;

    /**
     * Distance to the nearest queued threat in blocks, or {@link Double#POSITIVE_INFINITY}
     * when there is none.
     */
    private double lastNearestDistance = Double.POSITIVE_INFINITY;

    // Set by the per-scan sky check.
    private boolean skyClear = true;

    // Server-side weather cache. Updated per scan; consumed by effectiveRange().
    private boolean weatherDegraded = false;

    // 0 = unset. 1..9999 picks a channel by integer value.
    private int freqValue = 0;

    // Game time of the last powered scan; Long.MIN_VALUE until the first one.
    private long lastScanTick = Long.MIN_VALUE;

    /**
     * Transient list of candidate threats. Rebuilt each powered scan; never synced
     * or persisted. Exposed read-only via {@link #threatQueueView()}. Ordered
     * nearest-first.
     */
    private final java.util.List<AbstractOrdinanceProjectile> threatQueue = new java.util.ArrayList<>();

    public RadarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADAR.get(), pos, state);
    }

    /** 0–15 redstone signal; stronger the closer the nearest threat is. */
    public int getSignal() { return cachedSignal; }

    /** 0..15 clamped count of queued threats. */
    public int getDetectedCount() { return cachedCount; }

    /** Live radar→threat distance in blocks, or {@link Double#POSITIVE_INFINITY}
     *  if no threat is queued. */
    public double getLastNearestDistance() { return lastNearestDistance; }

    public IEnergyStorage energyStorage() { return energy; }

    public int storedEnergy() { return energy.getEnergyStored(); }

    /**
     * True iff every block from one above the radar up to the world build
     * height is air. Refreshed on every powered scan.
     */
    public boolean isSkyClear() { return skyClear; }

    /**
     * True iff it was raining at the radar's location on the last scan.
     * Consumed by {@link #effectiveRange()} to halve the reachable radius.
     * Not gated by {@link #isSkyClear()}.
     */
    public boolean isWeatherDegraded() { return weatherDegraded; }

    /**
     * True iff the radar has enough stored energy to fire its next scan and
     * has scanned recently. This is a picture of the current buffer, not a
     * guarantee it stays online.
     */
    public boolean isPoweredAndScanning() {
        // The cost depends on the current buffer and the rain flag, so this result can change
        // between scans.
        if (energy.getEnergyStored() < energyPerScan()) return false;
        // Also require that a scan happened recently.
        if (level == null) return false;
        if (lastScanTick == Long.MIN_VALUE) return false;
        long now = level.getGameTime();
        // Allows three scan intervals (6 ticks) since the last paid scan before the radar counts
        // as idle.
        return (now - lastScanTick) <= (SCAN_INTERVAL_TICKS * 3L);
    }

    /** Current programmed frequency channel. */
    public Frequency frequency() { return Frequency.of(freqValue); }

    /** Raw channel int (0 = unset, 1..9999 = set). */
    public int freqValue() { return freqValue; }

    public void setFreqValue(int v) {
        int clamped = Math.max(FREQ_MIN, Math.min(FREQ_MAX, v));
        if (clamped != freqValue) {
            freqValue = clamped;
            setChanged();
        }
    }

    /**
     * Unmodifiable view of the candidate threat list from the most recent powered
     * scan, ordered nearest-first. Empty until the first scan after load.
     * The tapered {@link #effectiveRange()} means this list can shrink/grow as
     * energy depletes.
     */
    public java.util.List<AbstractOrdinanceProjectile> threatQueueView() {
        // This is a live view. The next scan clears and refills the list, so anyone holding it
        // sees the newer contents.
        return java.util.Collections.unmodifiableList(threatQueue);
    }

    /**
     * Effective detection range this tick. The radius tapers with the stored
     * energy via a sqrt curve. Full buffer gives {@link #MAX_RANGE}; an empty
     * buffer gives {@link #MIN_RANGE}. Rain halves the result, floored at
     * {@link #MIN_RANGE}.
     */
    public int effectiveRange() {
        int cap = energy.getMaxEnergyStored();
        if (cap <= 0) return MIN_RANGE;
        // The min guards against a stored amount above capacity, keeping t in 0..1.
        double t = Math.min(1.0, (double) energy.getEnergyStored() / cap);
        // Square-root taper: at 50% buffer you get ~71% of the range span; at
        // 25% buffer ~50%.
        double tapered = Math.sqrt(t);
        // With a half buffer, t = 0.5 and sqrt gives 0.7071. 0.7071 × 992 ≈ 701, so base = 733. A
        // full buffer gives 1024 and an empty one gives 32.
        int base = MIN_RANGE + (int) Math.round(tapered * (MAX_RANGE - MIN_RANGE));
        // Rain halves 733 to 367. An empty buffer would halve to 16, but the floor keeps it at 32.
        if (weatherDegraded) base = Math.max(MIN_RANGE,
                (int) Math.round(base * WEATHER_RANGE_MULTIPLIER));
        return base;
    }

    /** FE debited per scan. Scales down with effectiveRange so short-range radars
     *  don't pay full-range scan costs. Floor of (ENERGY_PER_SCAN_AT_MAX / 10)
     *  so even the shortest-range scan has a real cost. */
    private int energyPerScan() {
        // A MIN_RANGE scan costs 60 FE and a full-range scan costs 600 FE.
        double rangeFrac = (effectiveRange() - MIN_RANGE) / (double) (MAX_RANGE - MIN_RANGE);
        // Depends only on effectiveRange. At range 733, rangeFrac = 701 / 992 ≈ 0.7067, so cost =
        // round(60 + 381.6) = 442 FE. The result is always 60..600, so the max(1, …) never
        // applies.
        int base = (int) Math.round(60.0 + rangeFrac * 540.0);
        return Math.max(1, base);
    }

    /**
     * Walks upward from the radar's +1Y cell to the world build height and
     * returns false on the first non-air block. Cost is bounded by world height.
     */
    private boolean checkSkyClear(Level level, BlockPos pos) {
        // Start one block above the radar.
        int startY = pos.getY() + 1;
        int maxY   = level.getMaxBuildHeight();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = startY; y <= maxY; y++) {
            cursor.set(pos.getX(), y, pos.getZ());
            if (!level.getBlockState(cursor).isAir()) return false;
        }
        return true;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RadarBlockEntity be) {
        if (be.scanOffset < 0) {
            // floorMod keeps the offset at 0 or 1 even when hashCode is negative. This spreads
            // radars across alternating ticks.
            be.scanOffset = Math.floorMod(pos.hashCode(), SCAN_INTERVAL_TICKS);
        }
        if ((level.getGameTime() % SCAN_INTERVAL_TICKS) != be.scanOffset) return;
        be.scan((ServerLevel) level, pos);
    }

    private void scan(ServerLevel level, BlockPos pos) {
        // Weather cache — re-read every scan window, even unpowered.
        boolean newWeather = level.isRainingAt(pos.above());
        if (newWeather != weatherDegraded) {
            weatherDegraded = newWeather;
            setChanged();
        }
        // Weather is refreshed before the cost is computed, so rain's halved range also lowers
        // this scan's cost.
        int cost = energyPerScan();
        // An unaffordable scan returns before anything else. The radar goes dark: its lock is
        // retracted and its queue, signal and count are emptied.
        if (energy.getEnergyStored() < cost) {
            RadarLockBus.retract(level, pos);
            threatQueue.clear();
            if (cachedSignal != 0 || cachedCount != 0) {
                cachedSignal = 0;
                cachedCount  = 0;
                level.updateNeighborsAt(pos, level.getBlockState(pos).getBlock());
            }
            return;
        }
        energy.debit(cost);
        lastScanTick = level.getGameTime();
        // Periodically drop dead refs from the claim registry. Piggybacking
        // on our own scan cadence keeps the sweep cost zero for
        // unpowered/idle radars.
        if (level.getGameTime() % CLAIM_SWEEP_INTERVAL_TICKS == 0) {
            // This line is only reached on this radar's scan ticks. The interval is 2 and 200 is
            // even, so only radars whose scanOffset is 0 ever run the sweep.
            com.pelbeto.modularordinancelite.entity.ThreatClaimRegistry.sweepExpired(level);
        }
        // Sky check — bounded by world height; only run on powered scans
        // so unpowered radars don't pay this cost.
        boolean newSky = checkSkyClear(level, pos);
        if (newSky != skyClear) {
            skyClear = newSky;
            setChanged();
        }

        // Squared-radius candidate filter over the dimension's active ordinance.
        //
        // Iteration order: List.sort at the end makes the head nearest-first.
        // Distance is read live (p.distanceToSqr(here)) because projectile
        // positions change every tick.
        Vec3 here = Vec3.atCenterOf(pos);
        int  range = effectiveRange();
        // Candidates are compared against distanceToSqr, so no square root is taken per
        // projectile.
        double r2  = (double) range * range;
        threatQueue.clear();
        // IDs of threats already locked by a radar-assigned missile on our
        // frequency; those are not queued again.
        java.util.Set<Integer> committedThreatIds = new java.util.HashSet<>();
        // This first pass is not filtered by range, altitude or liveness. A missile out of range
        // still commits its lock target. A ModLockId of 0 means no lock.
        for (var p : ActiveOrdinanceRegistry.view(level)) {
            if (p instanceof com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity mm
                    && mm.isRadarAssigned()
                    && frequency().matches(mm.getFrequency())) {
                int lockId = mm.getPersistentData().getInt("ModLockId");
                if (lockId != 0) committedThreatIds.add(lockId);
            }
        }
        for (var p : ActiveOrdinanceRegistry.view(level)) {
            if (!p.isAlive())                                  continue;
            if (p.level() != level)                            continue;
            // The test uses >= so a threat exactly at the range edge is excluded. That keeps dist
            // / range below 1 in the signal formula.
            if (p.distanceToSqr(here) >= r2)                    continue;
            // Skip projectiles less than DETECTION_ALTITUDE_FLOOR blocks above the radar.
            if (p.getY() - here.y < DETECTION_ALTITUDE_FLOOR)  continue;
            // Skip radar-assigned missiles and missiles on our frequency.
            if (isFriendly(p))                                 continue;
            // Skip threats locked on by a missile on our frequency.
            if (committedThreatIds.contains(p.getId()))         continue;
            // Skip threats whose claim locks this radar out.
            if (com.pelbeto.modularordinancelite.entity.ThreatClaimRegistry
                    .isLockedOut(level, p.getId(), pos, frequency())) continue;
            threatQueue.add(p);
        }
        // Defensive dedupe by entity ID so pick[0] is unique.
        var seenIds = new it.unimi.dsi.fastutil.ints.IntOpenHashSet(threatQueue.size());
        // removeIf keeps the first occurrence of each id and drops later duplicates.
        threatQueue.removeIf(p -> !seenIds.add(p.getId()));
        // The comparator recomputes distances, but positions do not change during this call, so
        // the ordering stays consistent.
        threatQueue.sort((a, b) -> Double.compare(a.distanceToSqr(here), b.distanceToSqr(here)));

        double nearest = threatQueue.isEmpty() ? Double.POSITIVE_INFINITY : threatQueue.get(0).distanceToSqr(here);
        int newSignal;
        if (nearest == Double.POSITIVE_INFINITY) {
            this.lastNearestDistance = Double.POSITIVE_INFINITY;
            newSignal = 0;
        } else {
            double dist = Math.sqrt(nearest);
            this.lastNearestDistance = dist;
            double t = dist / range;
            // With range 1024 and dist 512, t = 0.5 and raw = 15 - 7 = 8. A threat at 10 blocks
            // gives t ≈ 0.0098 and raw = 15.
            int raw = 15 - (int) Math.floor(t * 15);
            // Clamping to at least 1 means any queued threat emits a signal. A signal of 0
            // therefore always means the queue is empty.
            newSignal = Math.max(1, Math.min(15, raw));
        }
        // The count is capped at 15 to fit a redstone level; the queue itself may hold more.
        int newCount  = Math.min(15, threatQueue.size());

        // When a threat is queued, claim the nearest one and publish it on the
        // lock bus; otherwise retract this radar's lock.
        if (newSignal > 0 && !threatQueue.isEmpty()) {
            var target = threatQueue.get(0);
            // The claim is registered before the lock is published, so other radars' lockout
            // checks see it on their own scans.
            ThreatClaimRegistry.claim(level, target.getId(), pos, frequency());
            RadarLockBus.publish(level, pos, target.getId(), frequency());
            // Debug log: emits on pick-target change or signal change only.
            if (com.pelbeto.modularordinancelite.debug.SeekerGuidanceLog.enabled()) {
                int pickId = target.getId();
                if (pickId != lastLoggedPickId || newSignal != lastLoggedSignal) {
                    lastLoggedPickId = pickId;
                    lastLoggedSignal = newSignal;
                    com.pelbeto.modularordinancelite.debug.SeekerGuidanceLog.radarPick(
                            pos, frequency(), pickId, target.position(),
                            Math.sqrt(nearest), newSignal, threatQueue.size(),
                            committedThreatIds.size());
                }
            }
        } else {
            // Resetting the dedup state makes the next pick log even if it repeats the previous
            // target.
            RadarLockBus.retract(level, pos);
            lastLoggedPickId = 0;
            lastLoggedSignal = -1;
        }

        if (newSignal != cachedSignal || newCount != cachedCount) {
            cachedSignal = newSignal;
            cachedCount  = newCount;
            // Neighbours are only notified when the signal or count actually changes, so a steady
            // threat causes no block updates.
            level.updateNeighborsAt(pos, level.getBlockState(pos).getBlock());
        }

        // Create: notify display links after the scan.
        com.pelbeto.modularordinancelite.compat.create.CreateCompat
            .notifyDisplayLinksAfterRadarScan(level, pos);

        // Fire RadarScanEvent with the freshly-built candidate list.
        // threatQueueView() returns the unmodifiable wrapper so listeners
        // can't mutate our list.
        NeoForge.EVENT_BUS.post(new RadarScanEvent(level, pos, this, threatQueueView()));

        // Keep the surrounding chunks loaded when the server setting allows it.
        maintainChunkTickets(level);
    }

    /**
     * Adds a region ticket of type
     * {@link com.pelbeto.modularordinancelite.registry.ModTicketTypes#RADAR}
     * around the chunk our BE sits in, if forced radar chunks are enabled.
     */
    private void maintainChunkTickets(ServerLevel level) {
        if (!com.pelbeto.modularordinancelite.server.ModServerSettings.shouldForceRadarChunks()) return;
        int radius = com.pelbeto.modularordinancelite.server.ModServerSettings.radarChunkRadius();
        net.minecraft.world.level.ChunkPos center = new net.minecraft.world.level.ChunkPos(getBlockPos());
        // The ticket is re-added on every powered scan, centred on this block's chunk, with the
        // configured radius.
        level.getChunkSource().addRegionTicket(
            com.pelbeto.modularordinancelite.registry.ModTicketTypes.RADAR, center, radius, center);
    }

    private boolean isFriendly(AbstractOrdinanceProjectile p) {
        // Radar-assigned missiles are always friendly; other modular missiles
        // are friendly when they share our frequency.
        if (p instanceof ModularMissileEntity mm) {
            if (mm.isRadarAssigned()) return true;
            // An unassigned modular missile is friendly only on a matching frequency. Non-modular
            // projectiles are never friendly.
            return frequency().matches(mm.getFrequency());
        }
        return false;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt(NBT_ENERGY, energy.getEnergyStored());
        tag.putInt(NBT_FREQ_VALUE, freqValue);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clamped to 0..capacity so an oversized or negative stored value cannot exceed the
        // buffer. A missing key loads as 0.
        int stored = Math.max(0, Math.min(ENERGY_CAPACITY, tag.getInt(NBT_ENERGY)));
        energy.setStoredInternal(stored);
        // FreqValue wins over the legacy FreqSlider key.
        if (tag.contains(NBT_FREQ_VALUE)) {
            freqValue = clampStoredFreq(tag.getInt(NBT_FREQ_VALUE));
        } else if (tag.contains("FreqSlider")) {
            freqValue = clampStoredFreq(tag.getInt("FreqSlider"));
        } else {
            freqValue = 0;
        }
    }

    private static int clampStoredFreq(int raw) {
        if (raw == 0) return 0;
        return Math.max(FREQ_MIN, Math.min(FREQ_MAX, raw));
    }

    /**
     * Energy storage that rejects direct extraction (FE can only be consumed by
     * the radar's own scan logic) and accepts at most {@link #ENERGY_MAX_INPUT}
     * per transfer.
     */
    private final class InternalEnergy extends EnergyStorage {
        InternalEnergy() {
            // With a maxExtract of 0, outside callers can never pull energy; only debit removes
            // it.
            super(ENERGY_CAPACITY, ENERGY_MAX_INPUT, /* maxExtract= */ 0);
        }

        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            int received = super.receiveEnergy(toReceive, simulate);
            // Simulated transfers and zero-energy transfers do not mark the block dirty.
            if (received > 0 && !simulate) RadarBlockEntity.this.setChanged();
            return received;
        }

        /** Server-side internal debit — only the scan loop may call this. */
        void debit(int amount) {
            if (amount <= 0) return;
            var before = this.energy;
            // Floored at 0, so debiting more than is stored empties the buffer instead of going
            // negative.
            this.energy = Math.max(0, before - amount);
            if (this.energy != before) RadarBlockEntity.this.setChanged();
        }

        /** Server-side load path — bypasses the input cap, clamped to capacity. */
        void setStoredInternal(int value) {
            // Writes the field directly, bypassing the per-transfer input cap. It marks the block
            // dirty even when called during load.
            this.energy = Math.max(0, Math.min(getMaxEnergyStored(), value));
            RadarBlockEntity.this.setChanged();
        }
    }
}
