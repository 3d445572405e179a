/*
 * Keeps a short-lived afterglow for each missile's exhaust flare once thrust stops, so the flare
 * fades out instead of vanishing. Each client tick, clientTick collects ids from rendered missile
 * entities, ghost records and existing trackers. It refreshes a Pose for each one, switches its
 * state between thrusting, tailoff and off, and dismisses ids that got no update. Tailoff entries
 * then count down and are removed when they expire. The render hook reads the shared maps through
 * shouldRender, intensity and forEachActiveTailoff. All state is static and is cleared when the
 * level is gone or the player logs out.
 */
package com.pelbeto.modularordinancelite.client.ghost;

import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(modid = "modularordinancelite", value = Dist.CLIENT)
public final class FlareTailoffTracker {

    /**
     * Length of a tailoff in client ticks; it is also the divisor that turns remaining ticks into
     * the 0–1 fade.
     */
    private static final int TAILOFF_TICKS = 80;
    /** Client-only offset from the ghost's solid center to the flare render position (exhaust side). */
    private static final float GHOST_TAIL_OFFSET = 0.0f;

    /**
     * One fading flare. flickerPhase is fixed from the id so missiles flicker out of step. dropout
     * is re-rolled every tick. The pose fields are a copy kept in step with LAST_POSE.
     */
    private static final class Tailoff {
        int ticksRemaining;
        final float flickerPhase;
        float dropout;
        double x, y, z;
        double dx, dy, dz;
        float tailOffset;

        /**
         * A null pose leaves the coordinates at zero, but both shown callers record a pose before
         * creating a Tailoff, so the pose is present.
         */
        Tailoff(int ticksRemaining, float flickerPhase, Pose pose) {
            this.ticksRemaining = ticksRemaining;
            this.flickerPhase = flickerPhase;
            this.dropout = 0f;
            copyPose(pose);
        }

        void copyPose(Pose pose) {
            if (pose == null) {
                return;
            }
            this.x = pose.x;
            this.y = pose.y;
            this.z = pose.z;
            this.dx = pose.dx;
            this.dy = pose.dy;
            this.dz = pose.dz;
            this.tailOffset = pose.tailOffset;
        }
    }

    /**
     * Last known centre position, unit direction of travel (forward, not backward) and the nozzle
     * distance behind the centre.
     */
    private static final class Pose {
        double x, y, z;
        double dx, dy, dz;
        float tailOffset;
    }

    /** Fade trackers when flare/shutdown ends after thrust on. */
    private static final Int2ObjectOpenHashMap<Tailoff> ACTIVE = new Int2ObjectOpenHashMap<>();

    /**
     * Ids that were thrusting at their latest update. Keeping them tracked means an id that stops
     * getting updates is dismissed instead of lingering.
     */
    private static final IntOpenHashSet WAS_THRUSTING = new IntOpenHashSet();

    /**
     * Latest pose per id. Entries persist until dismiss, clear or the end of a tailoff.
     */
    private static final Int2ObjectOpenHashMap<Pose> LAST_POSE = new Int2ObjectOpenHashMap<>();

    /**
     * Scratch set, rebuilt each tick, of every id that might need an update or a dismissal.
     */
    private static final IntOpenHashSet TRACK_IDS = new IntOpenHashSet();

    private FlareTailoffTracker() {}

    /** Call once per client tick before render. */
    static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            clear();
            return;
        }

        // Candidates are the union of rendered missile entities, running tailoffs, ids last seen
        // thrusting and every ghost record.
        TRACK_IDS.clear();
        for (Entity e : level.entitiesForRendering()) {
            if (e instanceof ModularMissileEntity) {
                TRACK_IDS.add(e.getId());
            }
        }
        ACTIVE.keySet().forEach(TRACK_IDS::add);
        WAS_THRUSTING.forEach(TRACK_IDS::add);
        GhostMissileStore.forEachGhostState(
                (id, x, y, z, vx, vy, vz, thrust, flareTailoff) -> TRACK_IDS.add(id));

        // Ids whose state was refreshed this tick; any tracked id missing from it is dismissed
        // further down.
        IntOpenHashSet thrustUpdated = new IntOpenHashSet();
        IntIterator idIt = TRACK_IDS.iterator();
        while (idIt.hasNext()) {
            int id = idIt.nextInt();
            Entity e = level.getEntity(id);
            // A removed entity is skipped here, and the ghost pass also skips it because getEntity
            // still returns it, so such an id gets no update and is dismissed.
            if (e instanceof ModularMissileEntity missile && !missile.isRemoved()) {
                recordPose(id, missile, GhostFlareRenderHook.entityFlareTailOffset(missile));
                updateFlareState(id, missile.isThrustingForRender(), missile.isFlareTailoffForRender());
                thrustUpdated.add(id);
            }
        }

        GhostMissileStore.forEachGhostState(
                (id, x, y, z, vx, vy, vz, thrust, flareTailoff) -> {
                    // Live entities take precedence; a ghost is only used for an id the level has
                    // no entity for.
                    if (level.getEntity(id) != null) {
                        return;
                    }
                    recordPose(id, x, y, z, vx, vy, vz, GHOST_TAIL_OFFSET);
                    updateFlareState(id, thrust, flareTailoff);
                    thrustUpdated.add(id);
                });

        // Iterates over an array copy because dismiss removes from the set being scanned.
        for (int id : WAS_THRUSTING.toIntArray()) {
            if (!thrustUpdated.contains(id)) {
                dismiss(id);
            }
        }
        for (int id : ACTIVE.keySet().toIntArray()) {
            if (!thrustUpdated.contains(id)) {
                dismiss(id);
            }
        }

        // Ages every tailoff, including ones started earlier in this same tick, so a fresh tailoff
        // already shows 79 ticks left at its first render.
        ObjectIterator<Int2ObjectMap.Entry<Tailoff>> tailIt = ACTIVE.int2ObjectEntrySet().fastIterator();
        while (tailIt.hasNext()) {
            Int2ObjectMap.Entry<Tailoff> entry = tailIt.next();
            Tailoff tailoff = entry.getValue();
            // Copies in the newest pose so the fading flare keeps following a missile or ghost
            // that is still moving.
            if (thrustUpdated.contains(entry.getIntKey())) {
                Pose pose = LAST_POSE.get(entry.getIntKey());
                if (pose != null) {
                    tailoff.copyPose(pose);
                }
            }
            // Starting at 80, the entry reaches 0 and is removed on the 80th tick after it was
            // created.
            tailoff.ticksRemaining--;
            // Rare single-tick spike in extra darkness (spark-out of residual heat).
            tailoff.dropout = Math.random() < 0.06 ? (float) (0.25 + Math.random() * 0.35) : 0f;
            if (tailoff.ticksRemaining <= 0) {
                // The fast iterator's entry is reused, so read the key before removing.
                int id = entry.getIntKey();
                tailIt.remove();
                LAST_POSE.remove(id);
            }
        }

        // Drops thrust flags for ids that were not candidates this tick.
        WAS_THRUSTING.removeIf(id -> !TRACK_IDS.contains(id));
    }

    /**
     * If velocity is almost zero (squared length below 1e-8, that is speed below 1e-4), the
     * movement since the last tick is used as the direction instead.
     */
    private static void recordPose(int id, ModularMissileEntity missile, float tailOffset) {
        Vec3 vel = missile.getDeltaMovement();
        double dx = vel.x;
        double dy = vel.y;
        double dz = vel.z;
        if (dx * dx + dy * dy + dz * dz < 1.0E-8) {
            dx = missile.getX() - missile.xOld;
            dy = missile.getY() - missile.yOld;
            dz = missile.getZ() - missile.zOld;
        }
        recordPose(id, missile.getX(), missile.getY(), missile.getZ(), dx, dy, dz, tailOffset);
    }

    private static void recordPose(
            int id, double x, double y, double z, double dx, double dy, double dz, float tailOffset) {
        // Normalises the direction to unit length. If the direction is still shorter than 1e-4, it
        // falls back to straight down, so a stationary missile still has a defined pose.
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1.0E-4) {
            dx = 0;
            dy = -1;
            dz = 0;
        } else {
            dx /= len;
            dy /= len;
            dz /= len;
        }
        Pose pose = LAST_POSE.computeIfAbsent(id, k -> new Pose());
        pose.x = x;
        pose.y = y;
        pose.z = z;
        pose.dx = dx;
        pose.dy = dy;
        pose.dz = dz;
        pose.tailOffset = tailOffset;

        // Keeps a running tailoff on the same pose as LAST_POSE.
        Tailoff tailoff = ACTIVE.get(id);
        if (tailoff != null) {
            tailoff.copyPose(pose);
        }
    }

    /**
     * Thrusting cancels any tailoff and marks the id as thrusting. When not thrusting, the
     * flareTailoff flag starts a tailoff, and a false flag cancels it. A tailoff that is already
     * running is not restarted, so its countdown continues while the flag stays set.
     */
    private static void updateFlareState(int id, boolean thrusting, boolean flareTailoff) {
        if (thrusting) {
            ACTIVE.remove(id);
            WAS_THRUSTING.add(id);
            return;
        }
        WAS_THRUSTING.remove(id);
        if (flareTailoff) {
            if (!ACTIVE.containsKey(id)) {
                // Example: id 100 gives 17.3 mod 2π, about 4.73 radians.
                float phase = (id * 0.173f) % (float) (Math.PI * 2);
                ACTIVE.put(id, new Tailoff(TAILOFF_TICKS, phase, LAST_POSE.get(id)));
            }
        } else {
            ACTIVE.remove(id);
        }
    }

    /**
     * Forgets every trace of the id, so a later update starts fresh.
     */
    public static void dismiss(int id) {
        ACTIVE.remove(id);
        WAS_THRUSTING.remove(id);
        LAST_POSE.remove(id);
    }

    /**
     * A flare is drawn while thrusting or while a tailoff entry exists for the id.
     */
    public static boolean shouldRender(int id, boolean currentlyThrusting) {
        return currentlyThrusting || ACTIVE.containsKey(id);
    }

    /**
     * 1.0 while thrusting; 0–1 quadratic fade + flicker during tailoff.
     */
    public static float intensity(int id, boolean currentlyThrusting, float partialTick) {
        if (currentlyThrusting) {
            return 1.0f;
        }
        Tailoff tailoff = ACTIVE.get(id);
        if (tailoff == null) {
            return 0f;
        }
        // Subtracting partialTick makes the fade continuous between ticks instead of stepping once
        // per tick.
        float remaining = tailoff.ticksRemaining - partialTick;
        if (remaining <= 0f) {
            return 0f;
        }
        // Example: 40 ticks left gives fade 0.5 and easedFade 0.25. flickerDepth is then 0.45, so
        // flicker lies between 0.55 and 1.0 before dropout, and the result is about 0.14 to 0.25.
        float fade = remaining / TAILOFF_TICKS;
        // Ease out so it falls fast at first and lingers near zero.
        float easedFade = fade * fade;
        float age = TAILOFF_TICKS - remaining;
        // Flicker grows as it fades (dying-arc instability).
        float fast = Mth.sin(age * 1.6f + tailoff.flickerPhase);
        float slow = Mth.sin(age * 0.35f + tailoff.flickerPhase * 0.7f);
        // Depth rises from 0.3 at the start to 0.6 at the end. Since both sine factors stay within
        // 0–1, flicker never drops below 1 − depth before dropout is subtracted.
        float flickerDepth = 0.3f + 0.3f * (1f - fade);
        float flicker = 1f - flickerDepth * (0.6f + 0.4f * fast) * (0.5f + 0.5f * slow);
        flicker = Math.max(0f, flicker - tailoff.dropout);
        return easedFade * flicker;
    }

    @FunctionalInterface
    public interface TailoffFlareVisitor {
        void visit(
                int id,
                double x,
                double y,
                double z,
                double dx,
                double dy,
                double dz,
                float tailOffset,
                float intensity);
    }

    /**
     * Gives the stored pose and current intensity of each tailoff to the visitor. Entries whose
     * intensity is zero, because time ran out or dropout pushed the flicker to zero, are skipped.
     */
    public static void forEachActiveTailoff(float partialTick, TailoffFlareVisitor visitor) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        ObjectIterator<Int2ObjectMap.Entry<Tailoff>> it = ACTIVE.int2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            Int2ObjectMap.Entry<Tailoff> entry = it.next();
            int id = entry.getIntKey();
            Tailoff tailoff = entry.getValue();
            float intensity = intensity(id, false, partialTick);
            if (intensity <= 0f) {
                continue;
            }
            visitor.visit(
                    id,
                    tailoff.x,
                    tailoff.y,
                    tailoff.z,
                    tailoff.dx,
                    tailoff.dy,
                    tailoff.dz,
                    tailoff.tailOffset,
                    intensity);
        }
    }

    /**
     * Resets all four static collections.
     */
    public static void clear() {
        ACTIVE.clear();
        WAS_THRUSTING.clear();
        LAST_POSE.clear();
        TRACK_IDS.clear();
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }
}
