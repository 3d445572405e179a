/*
 * Turns acoustic network events into layered client-side sounds. Payloads are moved onto the
 * client thread and dispatched by action. Impulses play at once or wait in IMPULSE_QUEUE until the
 * sound's travel delay has passed. Attached sources live in ATTACHED, keyed by entity id, and
 * replay while their projectile or its ghost can be located. Each client tick ages the queue,
 * replays attached sources and drops finished sound handles, and logout clears all three static
 * collections. Every sound goes through playProfileAt, which scales volume and pitch by distance,
 * and sounds tied to an entity are recorded in ENTITY_SOUNDS so fade and cancel can reach them.
 */
package com.pelbeto.modularordinancelite.client.sound;

import com.pelbeto.modularordinancelite.acoustic.AcousticProfile;
import com.pelbeto.modularordinancelite.acoustic.AcousticProfiles;
import com.pelbeto.modularordinancelite.client.ghost.GhostMissileStore;
import com.pelbeto.modularordinancelite.entity.AbstractOrdinanceProjectile;
import com.pelbeto.modularordinancelite.network.AcousticEventPayload;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "modularordinancelite", value = Dist.CLIENT)
public final class AcousticSimulator {

    /**
     * Fade length handed to EntityFollowingSoundInstance.beginFadeOut on ATTACHED_FADE, about 1.5
     * s at the usual 20 client ticks per second.
     */
    private static final int LAUNCH_FADE_OUT_TICKS = 30;

    /**
     * An impulse waiting for its sound to reach the listener; ticksElapsed counts ticks spent
     * queued, and x, y, z are rewritten each tick with the latest resolved source position.
     */
    private record PendingImpulse(
            AcousticProfile profile, double x, double y, double z,
            float intensity, int entityId, int seed, int ticksElapsed
    ) {}

    /**
     * Per-entity attached state: ticksSincePlay is reset to 0 after each replay, while ageTicks
     * keeps growing and feeds the MOTOR pitch curve.
     */
    private record AttachedSource(
            AcousticProfile profile, float intensity, int seed,
            int ageTicks, int ticksSincePlay
    ) {}

    /**
     * Filled from enqueueWork tasks and drained in client tick handlers, so all three collections
     * are used from the client thread only.
     */
    private static final Deque<PendingImpulse> IMPULSE_QUEUE = new ArrayDeque<>();
    private static final Int2ObjectMap<AttachedSource> ATTACHED = new Int2ObjectOpenHashMap<>();
    /**
     * Handles of sounds started for an entity id, kept so fade and cancel can stop them;
     * pruneFinishedEntitySounds drops inactive ones.
     */
    private static final Int2ObjectMap<List<AbstractSoundInstance>> ENTITY_SOUNDS = new Int2ObjectOpenHashMap<>();

    private AcousticSimulator() {}

    /* ── Network entry ── */

    public static void handlePayload(AcousticEventPayload payload, IPayloadContext ctx) {
        // Defers to the client main thread so the static collections are never touched from the
        // network thread.
        ctx.enqueueWork(() -> applyPayload(payload));
    }

    /**
     * Same effect as a CANCEL payload: drops the attached source, purges queued impulses for the
     * id and stops its recorded sounds at once.
     */
    public static void stopEntityAudio(int entityId) {
        cancelEntityAudio(entityId);
    }

    private static void applyPayload(AcousticEventPayload payload) {
        // ATTACHED_START overwrites any earlier source for the same id. ATTACHED_STOP only ends
        // replays and leaves sounds already playing, FADE ramps them down, and CANCEL cuts them
        // off.
        switch (payload.action()) {
            case IMPULSE -> enqueueImpulse(payload);
            case ATTACHED_START -> {
                AcousticProfile profile = payload.profile();
                ATTACHED.put(payload.entityId(),
                        new AttachedSource(profile, payload.intensity(), payload.seed(), 0, 0));
                if (AcousticProfiles.get(profile).attachOnce()) {
                    startAttachOnceSound(payload);
                }
            }
            case ATTACHED_STOP -> ATTACHED.remove(payload.entityId());
            case ATTACHED_FADE -> fadeEntityAudio(payload.entityId());
            case CANCEL -> cancelEntityAudio(payload.entityId());
        }
    }

    /**
     * Returns early if any recorded sound for the entity is still active, so a repeated
     * ATTACHED_START does not stack a second copy. The sound is played with ageTicks 0 and
     * tracking on, so its layers follow the entity.
     */
    private static void startAttachOnceSound(AcousticEventPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (mc.player == null || level == null) return;
        List<AbstractSoundInstance> existing = ENTITY_SOUNDS.get(payload.entityId());
        if (existing != null && !existing.isEmpty()) {
            var manager = mc.getSoundManager();
            boolean alreadyPlaying = false;
            for (AbstractSoundInstance sound : existing) {
                if (manager.isActive(sound)) {
                    alreadyPlaying = true;
                    break;
                }
            }
            if (alreadyPlaying) return;
        }

        Vec3 pos = resolveSourcePosition(level, payload.entityId(), payload.x(), payload.y(), payload.z());
        double dist = mc.player.position().distanceTo(pos);
        playProfileAt(
                payload.profile(),
                pos.x, pos.y, pos.z,
                payload.intensity(),
                dist,
                payload.seed(),
                0,
                payload.entityId(),
                true
        );
    }

    /**
     * Only speedOfSound profiles beyond INSTANT_RANGE are delayed. Nearer ones, and profiles
     * without the flag, play at once, untracked, so globalFade applies. The distance here uses the
     * payload coordinates, not a resolved entity position.
     */
    private static void enqueueImpulse(AcousticEventPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        AcousticProfile profile = payload.profile();
        AcousticProfiles.ProfileDef def = AcousticProfiles.get(profile);
        double x = payload.x(), y = payload.y(), z = payload.z();
        float intensity = payload.intensity();
        int entityId = payload.entityId();

        double dist = mc.player.position().distanceTo(new Vec3(x, y, z));

        if (def.speedOfSound() && dist > AcousticProfiles.INSTANT_RANGE) {
            IMPULSE_QUEUE.addLast(new PendingImpulse(profile, x, y, z, intensity, entityId, payload.seed(), 0));
        } else {
            playProfileAt(profile, x, y, z, intensity, dist, payload.seed(), 0, entityId, false);
        }
    }

    /* ── Tick ── */

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        tickImpulses();
        tickAttached();
        pruneFinishedEntitySounds();
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Only bookkeeping is cleared; sounds already handed to the SoundManager are not stopped
        // here.
        IMPULSE_QUEUE.clear();
        ATTACHED.clear();
        ENTITY_SOUNDS.clear();
    }

    /**
     * Without a player or level the pending impulses can never be placed, so they are discarded
     * rather than kept.
     */
    private static void tickImpulses() {
        if (IMPULSE_QUEUE.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            IMPULSE_QUEUE.clear();
            return;
        }

        Vec3 playerPos = mc.player.position();
        // Processing only the entries present at the start means re-appended impulses are not
        // handled twice in one tick.
        int size = IMPULSE_QUEUE.size();
        for (int i = 0; i < size; i++) {
            PendingImpulse pending = IMPULSE_QUEUE.pollFirst();
            if (pending == null) break;

            int elapsed = pending.ticksElapsed + 1;
            Vec3 pos = resolveSourcePosition(mc.level, pending.entityId(), pending.x(), pending.y(), pending.z());
            double dist = playerPos.distanceTo(pos);
            // Delay is recomputed each tick from current positions, so a moving listener or source
            // changes it. For example, with the listener 100 blocks beyond INSTANT_RANGE and a
            // SPEED_OF_SOUND_BPT of 20, travelTicks is 5 and the impulse plays on its fifth queued
            // tick; MAX_DELAY_TICKS caps the wait.
            double travelTicks = Math.max(0, (dist - AcousticProfiles.INSTANT_RANGE) / AcousticProfiles.SPEED_OF_SOUND_BPT);

            if (elapsed >= travelTicks || elapsed >= AcousticProfiles.MAX_DELAY_TICKS) {
                playProfileAt(pending.profile(), pos.x, pos.y, pos.z,
                        pending.intensity(), dist, pending.seed(), 0, pending.entityId(), false);
            } else {
                IMPULSE_QUEUE.addLast(new PendingImpulse(
                        pending.profile(), pos.x, pos.y, pos.z,
                        pending.intensity(), pending.entityId(), pending.seed(), elapsed
                ));
            }
        }
    }

    /**
     * Ages each attached source and replays it on its update interval; sources whose entity can no
     * longer be found are dropped.
     */
    private static void tickAttached() {
        if (ATTACHED.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (mc.player == null || level == null) {
            ATTACHED.clear();
            return;
        }

        Vec3 listener = mc.player.position();

        var it = ATTACHED.int2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            int entityId = entry.getIntKey();
            AttachedSource source = entry.getValue();
            AcousticProfiles.ProfileDef def = AcousticProfiles.get(source.profile());

            // attachOnce sources were played once at start and are only aged here; their position
            // is not checked, so they remain until STOP, FADE, CANCEL or logout.
            if (def.attachOnce()) {
                entry.setValue(new AttachedSource(
                        source.profile(),
                        source.intensity(),
                        source.seed(),
                        source.ageTicks() + 1,
                        source.ticksSincePlay() + 1
                ));
                continue;
            }

            // With a zero fallback, an entity id that neither the level nor GhostMissileStore can
            // locate yields null, which removes the source.
            Vec3 pos = resolveSourcePosition(level, entityId, 0, 0, 0);
            if (pos == null) {
                it.remove();
                continue;
            }

            int ageTicks = source.ageTicks() + 1;
            int ticksSincePlay = source.ticksSincePlay() + 1;
            AttachedSource next = new AttachedSource(
                    source.profile(), source.intensity(), source.seed(), ageTicks, ticksSincePlay);

            // Replays when the counter reaches updateIntervalTicks: with an interval of 5, plays
            // happen on ticks 5, 10, 15 and so on, each resetting ticksSincePlay to 0.
            if (ticksSincePlay >= def.updateIntervalTicks()) {
                double dist = listener.distanceTo(pos);
                playProfileAt(source.profile(), pos.x, pos.y, pos.z,
                        source.intensity(), dist, source.seed(), ageTicks, entityId, true);
                next = new AttachedSource(
                        source.profile(), source.intensity(), source.seed(), ageTicks, 0);
            }

            entry.setValue(next);
        }
    }

    /* ── Position helpers ── */

    private static Vec3 resolveSourcePosition(ClientLevel level, int entityId,
                                              double fallbackX, double fallbackY, double fallbackZ) {
        // Resolution order is live projectile, then ghost, then a nonzero fallback; a fallback of
        // exactly (0,0,0) counts as absent.
        if (entityId != AcousticEventPayload.NO_ENTITY) {
            Entity entity = level.getEntity(entityId);
            if (entity instanceof AbstractOrdinanceProjectile proj
                    && proj.isAlive() && !proj.isRemoved()) {
                return proj.position();
            }
            Vec3 ghost = GhostMissileStore.tryGetGhostPosition(entityId);
            if (ghost != null) {
                return ghost;
            }
        }
        if (fallbackX != 0 || fallbackY != 0 || fallbackZ != 0) {
            return new Vec3(fallbackX, fallbackY, fallbackZ);
        }
        // Gives null for an unresolved entity id, but the origin when there is no entity id at
        // all.
        return entityId != AcousticEventPayload.NO_ENTITY ? null : new Vec3(fallbackX, fallbackY, fallbackZ);
    }

    /**
     * Removing the attached source stops further replays. Instances that accept the fade stay
     * listed until pruned after they stop; anything else is stopped immediately. This includes
     * simple sounds and instances already fading, because beginFadeOut refuses a second fade.
     */
    private static void fadeEntityAudio(int entityId) {
        ATTACHED.remove(entityId);
        List<AbstractSoundInstance> sounds = ENTITY_SOUNDS.get(entityId);
        if (sounds == null || sounds.isEmpty()) return;

        var manager = Minecraft.getInstance().getSoundManager();
        sounds.removeIf(sound -> {
            if (sound instanceof EntityFollowingSoundInstance following
                    && following.beginFadeOut(LAUNCH_FADE_OUT_TICKS)) {
                return false;
            }
            manager.stop(sound);
            return true;
        });
        if (sounds.isEmpty()) ENTITY_SOUNDS.remove(entityId);
    }

    private static void cancelEntityAudio(int entityId) {
        ATTACHED.remove(entityId);
        // Queued impulses for the id are purged so delayed sounds do not play after cancellation.
        var queueIt = IMPULSE_QUEUE.iterator();
        while (queueIt.hasNext()) {
            if (queueIt.next().entityId() == entityId) queueIt.remove();
        }
        stopEntityAudioImmediate(entityId);
    }

    private static void stopEntityAudioImmediate(int entityId) {
        List<AbstractSoundInstance> sounds = ENTITY_SOUNDS.remove(entityId);
        if (sounds == null || sounds.isEmpty()) return;
        var manager = Minecraft.getInstance().getSoundManager();
        for (AbstractSoundInstance sound : sounds) {
            manager.stop(sound);
        }
    }

    /**
     * Keeps ENTITY_SOUNDS bounded by dropping handles the SoundManager no longer reports active
     * and removing ids whose lists become empty.
     */
    private static void pruneFinishedEntitySounds() {
        if (ENTITY_SOUNDS.isEmpty()) return;
        var manager = Minecraft.getInstance().getSoundManager();
        var it = ENTITY_SOUNDS.int2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            List<AbstractSoundInstance> sounds = entry.getValue();
            sounds.removeIf(s -> !manager.isActive(s));
            if (sounds.isEmpty()) {
                it.remove();
            }
        }
    }

    /* ── Sound synthesis ── */

    private static void playProfileAt(
            AcousticProfile profile,
            double x, double y, double z,
            float intensity,
            double dist,
            int seed,
            int ageTicks,
            int entityId,
            boolean trackEntity
    ) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        AcousticProfiles.ProfileDef def = AcousticProfiles.get(profile);
        double maxAudible = AcousticProfiles.maxAudible(profile, intensity);
        if (dist > maxAudible) return;

        // t lies in 0..1 because louder-than-audible distances returned above; at dist 150 with
        // maxAudible 600, t is 0.25.
        double t = dist / maxAudible;
        float globalFade = AcousticProfiles.globalDistanceFade(dist, maxAudible);
        float pitchMod = pitchModifier(profile, intensity, seed, ageTicks, t);
        // Only the blast profiles scale with powerScale; every other profile uses a factor of 1.
        float intensityScale = (profile == AcousticProfile.BLAST || profile == AcousticProfile.BLAST_SMALL)
                ? AcousticProfiles.powerScale(intensity) : 1.0f;

        AcousticProfiles.LayerDef[] layers = def.layers();
        for (int i = 0; i < layers.length; i++) {
            AcousticProfiles.LayerDef layer = layers[i];
            double weight = AcousticProfiles.layerWeight(profile, i, t, intensity);
            // Layers with negligible weight at this distance are skipped before any volume work.
            if (weight < 0.001) continue;

            // The square root compresses intensity, and the 0.1 floor keeps zero or negative input
            // from giving NaN; intensity 4 gives a factor of 2.
            float sqrtIntensity = (float) Math.sqrt(Math.max(intensity, 0.1f));
            float volume = (layer.baseGain() + layer.intensityGain() * sqrtIntensity)
                    * (float) weight * AcousticProfiles.MASTER_GAIN * intensityScale;
            // Tracked sounds skip globalFade; only untracked ones are faded by distance here.
            if (!trackEntity) volume *= globalFade;
            if (volume < 0.01f) continue;

            // Pitch falls linearly with distance: with pitchDistDropMax 0.2 and t 0.25, the layer
            // plays 5% lower.
            float pitch = layer.pitchBase() * pitchMod * (1.0f - layer.pitchDistDropMax() * (float) t);
            playLayerSound(level, profile, entityId, trackEntity, x, y, z,
                    layer.sound(), volume, pitch, seed);
        }
    }

    private static void playLayerSound(
            ClientLevel level,
            AcousticProfile profile,
            int entityId,
            boolean trackEntity,
            double x, double y, double z,
            SoundEvent sound,
            float volume,
            float pitch,
            int seed
    ) {
        if (trackEntity && entityId != AcousticEventPayload.NO_ENTITY) {
            // Seeding from seed XOR entityId gives each entity's layers the same random variation
            // on every replay.
            RandomSource random = RandomSource.create(seed ^ entityId);
            EntityFollowingSoundInstance instance = new EntityFollowingSoundInstance(
                    sound, SoundSource.NEUTRAL,
                    volume, pitch, entityId, x, y, z, false, random
            );
            Minecraft.getInstance().getSoundManager().play(instance);
            ENTITY_SOUNDS.computeIfAbsent(entityId, k -> new ArrayList<>()).add(instance);
        } else {
            // Untracked sounds are seeded from the seed and the bit pattern of x+y+z, so identical
            // events at the same spot share their variation.
            RandomSource random = RandomSource.create(seed ^ Double.doubleToLongBits(x + y + z));
            SimpleSoundInstance instance = new SimpleSoundInstance(
                    sound.getLocation(), SoundSource.NEUTRAL,
                    volume, pitch, random, false, 0,
                    SoundInstance.Attenuation.LINEAR, x, y, z, false
            );
            Minecraft.getInstance().getSoundManager().play(instance);
            // Untracked sounds carrying an entity id are still recorded so fade and cancel can
            // stop them.
            if (entityId != AcousticEventPayload.NO_ENTITY) {
                ENTITY_SOUNDS.computeIfAbsent(entityId, k -> new ArrayList<>()).add(instance);
            }
        }
    }

    private static float pitchModifier(AcousticProfile profile, float intensity,
                                       int seed, int ageTicks, double normalizedDist) {
        // Launch profiles get seeded variation with spread 0.12, and blasts, incoming and airburst
        // with spread 0.20. MOTOR pitch falls with age: 1.4 at age 0, 0.9 at age 15, reaching the
        // 0.3 floor at age 33.
        return switch (profile) {
            case LAUNCH, LAUNCH_WALL ->
                    AcousticProfiles.pitchFromSeed(seed, 1.0f, 0.12f);
            case BLAST, BLAST_SMALL, INCOMING, AIRBURST ->
                    AcousticProfiles.pitchFromSeed(seed, 1.0f, 0.20f);
            case MOTOR ->
                    (float) Math.max(0.3, 1.4 - (ageTicks / 30.0));
        };
    }
}
