package com.pelbeto.modularordinancelite.client.ghost;

import com.pelbeto.modularordinancelite.client.sound.AcousticSimulator;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.network.MissileGhostPayload;
import com.pelbeto.modularordinancelite.registry.ModParticleTypes;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side store for ghost missiles. Applies {@link MissileGhostPayload}
 * updates, advances every active ghost's position each client tick using its
 * last-known velocity, and emits a trail of cloud-puff particles at each ghost
 * that is not tracked as a real entity in the local level.
 *
 * <p>
 * Integration points:
 * <ol>
 * <li>{@link #onClientTickPost(ClientTickEvent.Post)} — advances each ghost
 * by its velocity and emits a trail particle,</li>
 * <li>{@link #forEachVisibleGhost(GhostVisitor)} — enumerates ghosts that
 * are not locally tracked,</li>
 * <li>{@link #onLoggedOut(ClientPlayerNetworkEvent.LoggingOut)} — clears
 * ghosts on logout.</li>
 * </ol>
 * </p>
 *
 * <p>
 * Bounded to {@link #MAX_GHOSTS} concurrent ghosts. Ghosts idle out after
 * {@link #IDLE_TIMEOUT_TICKS} client ticks if no updates arrive.
 * </p>
 */
@EventBusSubscriber(value = Dist.CLIENT)
public final class GhostMissileStore {

    private GhostMissileStore() {
    }

    /** Cap on concurrent ghosts. */
    private static final int MAX_GHOSTS = 64;

    /** If no update arrives for this many client ticks, the ghost is considered
     *  stale and removed. */
    private static final int IDLE_TIMEOUT_TICKS = 40;

    /** Trail emission period in client ticks. {@code 2} means a cloud puff appears
     *  every other client tick. */
    private static final int PARTICLE_PERIOD_TICKS = 2;

    /**
     * Visitor callback used by {@link #forEachVisibleGhost(GhostVisitor)} so
     * callers can read ghost state without the store sharing an internal Map view.
     */
    @FunctionalInterface
    public interface GhostVisitor {
        void visit(int entityId,
                   double x, double y, double z,
                   double vx, double vy, double vz,
                   boolean thrusting,
                   boolean flareTailoff);
    }

    @FunctionalInterface
    interface GhostStateVisitor {
        void visit(int entityId,
                   double x, double y, double z,
                   double vx, double vy, double vz,
                   boolean thrusting,
                   boolean flareTailoff);
    }

    @FunctionalInterface
    interface GhostThrustVisitor {
        void visit(int entityId, boolean thrusting);
    }

    /**
     * Returns last-known synced ghost position for {@code entityId}, or null when
     * no ghost state is currently available.
     */
    public static Vec3 tryGetGhostPosition(int entityId) {
        // The returned position includes the per-tick advance since the last payload. Unlike
        // forEachVisibleGhost, this does not skip locally tracked ids.
        Ghost g = GHOSTS.get(entityId);
        if (g == null) {
            return null;
        }
        return new Vec3(g.x, g.y, g.z);
    }

    /**
     * Visit every tracked ghost whose entity is not present in the local level.
     * The visitor must not mutate the store.
     */
    public static void forEachVisibleGhost(GhostVisitor visitor) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || GHOSTS.isEmpty()) {
            return;
        }

        // The visitor must not add or remove ghosts, because this loop iterates the live map.
        for (Int2ObjectMap.Entry<Ghost> entry : GHOSTS.int2ObjectEntrySet()) {
            int id = entry.getIntKey();
            if (isLocallyTracked(level, id)) {
                continue;
            }
            Ghost g = entry.getValue();
            visitor.visit(id, g.x, g.y, g.z, g.vx, g.vy, g.vz, g.thrusting, g.flareTailoff);
        }
    }

    private static boolean isLocallyTracked(ClientLevel level, int id) {
        Entity real = level.getEntity(id);
        return real != null && !real.isRemoved();
    }

    static void forEachGhostThrust(GhostThrustVisitor visitor) {
        // This uses the same locally-tracked filtering as forEachVisibleGhost.
        forEachGhostState((id, x, y, z, vx, vy, vz, thrusting, flareTailoff) -> visitor.visit(id, thrusting));
    }

    static void forEachGhostState(GhostStateVisitor visitor) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || GHOSTS.isEmpty()) {
            return;
        }
        for (Int2ObjectMap.Entry<Ghost> entry : GHOSTS.int2ObjectEntrySet()) {
            int id = entry.getIntKey();
            if (isLocallyTracked(level, id)) {
                continue;
            }
            Ghost g = entry.getValue();
            visitor.visit(id, g.x, g.y, g.z, g.vx, g.vy, g.vz, g.thrusting, g.flareTailoff);
        }
    }

    /**
     * Enqueues the payload onto the main thread so the store is never mutated
     * from a network thread.
     */
    public static void handlePayload(MissileGhostPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> applyPayload(payload));
    }

    private static void applyPayload(MissileGhostPayload payload) {
        // The tailoff tracker and audio are cleared for this id even when no ghost exists for it.
        if (payload.isRemoved()) {
            GHOSTS.remove(payload.entityId());
            FlareTailoffTracker.dismiss(payload.entityId());
            AcousticSimulator.stopEntityAudio(payload.entityId());
            return;
        }

        Ghost g = GHOSTS.get(payload.entityId());
        if (g == null) {
            // The cap applies only to ids not yet stored. Existing ghosts always update, and
            // removal payloads return before reaching this check, so a full store can still
            // shrink.
            if (GHOSTS.size() >= MAX_GHOSTS) {
                return; // cap — silently drop
            }
            g = new Ghost();
            g.ageTicks = 0;
            GHOSTS.put(payload.entityId(), g);
        }

        g.x = payload.x();
        g.y = payload.y();
        g.z = payload.z();
        g.vx = payload.vx();
        g.vy = payload.vy();
        g.vz = payload.vz();
        g.thrusting = payload.isThrusting();
        g.flareTailoff = payload.isFlareTailoff();
        // This stamps the tick count of the most recently completed client tick. The idle check in
        // onClientTickPost compares against it, so every update path must set it, including the
        // first one for a new ghost.
        g.lastUpdateClientTick = clientTicker;
    }

    private static int clientTicker = 0;

    /**
     * Per-client-tick ghost integration. Advances positions, prunes stale ghosts,
     * and emits a cloud-puff trail particle at each ghost every
     * {@link #PARTICLE_PERIOD_TICKS} client ticks.
     */
    @SubscribeEvent
    public static void onClientTickPost(ClientTickEvent.Post event) {
        clientTicker++;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // With no level loaded, all ghosts are dropped, but the ticker keeps counting.
        if (level == null) {
            if (!GHOSTS.isEmpty()) {
                GHOSTS.clear();
            }
            return;
        }

        // The ticker is incremented before this check, so with a period of 2 the first emission
        // happens on tick 2 and later ones on every even tick.
        boolean emitTrailThisTick = clientTicker % PARTICLE_PERIOD_TICKS == 0;
        // Removal goes through the iterator because removing from GHOSTS directly during this loop
        // would break the iteration. fastutil's fastIterator may reuse one entry object, so e must
        // not be kept past this iteration.
        var it = GHOSTS.int2ObjectEntrySet().fastIterator();
        while (it.hasNext()) {
            var e = it.next();
            Ghost g = e.getValue();
            int id = e.getIntKey();
            // Staleness is checked before the ghost is advanced, so a timed-out ghost is never
            // moved again. Example: last update stamped at tick 100 means the ghost is still
            // advanced on tick 140 and is removed on tick 141.
            if (clientTicker - g.lastUpdateClientTick > IDLE_TIMEOUT_TICKS) {
                it.remove();
                continue;
            }
            // Velocity is in blocks per tick and is added once per client tick. Ghosts with a live
            // local entity still advance, so if that entity stops being tracked the ghost resumes
            // from an extrapolated position.
            g.x += g.vx;
            g.y += g.vy;
            g.z += g.vz;
            g.ageTicks++;

            // Only ghosts without a live local entity emit trail particles.
            if (isLocallyTracked(level, id)) {
                continue;
            }

            if (!emitTrailThisTick) {
                continue;
            }

            emitGhostTrail(level, g);
        }

        // This runs on every tick that has a level, even when the store is empty.
        FlareTailoffTracker.clientTick();
    }

    private static final double TRAIL_TAIL_OFFSET =
        ModularMissileEntity.exhaustNozzleOffset(3);

    private static final double TRAIL_PLUME_OFFSET =
        TRAIL_TAIL_OFFSET;

    private static final double MIN_VEL_SQR_FOR_TRAIL = 1.0E-4;

    private static void emitGhostTrail(ClientLevel level, Ghost g) {
        double vSqr = g.vx * g.vx + g.vy * g.vy + g.vz * g.vz;
        double bx = 0.0;
        double by = -1.0;
        double bz = 0.0;
        // Below a speed of 0.01 blocks/tick, the direction is too unreliable to use, so the trail
        // falls back to pointing straight down.
        if (vSqr > MIN_VEL_SQR_FOR_TRAIL) {
            // The b vector is the unit vector opposite the velocity. Example: v = (0, 0.5, 0)
            // gives b = (0, -1, 0).
            double inv = 1.0 / Math.sqrt(vSqr);
            bx = -g.vx * inv;
            by = -g.vy * inv;
            bz = -g.vz * inv;
        }

        // Smoke tail at nozzle offset, opposite the direction of travel.
        double sx = g.x + bx * TRAIL_TAIL_OFFSET;
        double sy = g.y + by * TRAIL_TAIL_OFFSET;
        double sz = g.z + bz * TRAIL_TAIL_OFFSET;
        // Always-visible particles are used so that distant ghosts still show a trail.
        level.addAlwaysVisibleParticle(
            ModParticleTypes.CLOUD_PUFF_TRAIL.get(), true,
            sx, sy, sz,
            bx * 0.02, by * 0.02, bz * 0.02
        );

        // Exhaust plume — gated on the thrust flag synced in the ghost payload.
        if (g.thrusting) {
            double px = g.x + bx * TRAIL_PLUME_OFFSET;
            double py = g.y + by * TRAIL_PLUME_OFFSET;
            double pz = g.z + bz * TRAIL_PLUME_OFFSET;
            level.addAlwaysVisibleParticle(
                ModParticleTypes.LAUNCH_PLUME.get(), true,
                px, py, pz,
                bx * 4.0, by * 4.0, bz * 4.0
            );
        }
    }

    /** Clears ghosts, the tick counter and the flare tailoff tracker on client
     *  logout so the next session doesn't step on stale positions. */
    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        GHOSTS.clear();
        // Resetting is consistent only because the ghosts are cleared first, so no old stamp is
        // compared against the restarted count.
        clientTicker = 0;
        FlareTailoffTracker.clear();
    }

    /**
     * Per-entity reconstructed state — dead-reckoned forward each client tick
     * from the last payload's position and velocity.
     */
    static final class Ghost {
        double x;
        double y;
        double z;
        double vx;
        double vy;
        double vz;
        boolean thrusting;
        // Server-synced flare tailoff flag from the payload.
        boolean flareTailoff;
        int ageTicks;
        int lastUpdateClientTick;
    }

    /**
     * The map is not thread-safe. It is touched only from the client thread, through tick and
     * logout events and payloads queued with enqueueWork.
     */
    private static final Int2ObjectOpenHashMap<Ghost> GHOSTS = new Int2ObjectOpenHashMap<>();
}
