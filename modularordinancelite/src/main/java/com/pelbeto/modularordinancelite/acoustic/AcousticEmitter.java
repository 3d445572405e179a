package com.pelbeto.modularordinancelite.acoustic;

import com.pelbeto.modularordinancelite.network.AcousticEventPayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side dispatch of acoustic events to the clients that can hear them.
 */
public final class AcousticEmitter {

    /** Extra margin over {@link AcousticProfiles#maxAudible} — interest radius for packets. */
    private static final double INTEREST_MARGIN = 128.0;

    private AcousticEmitter() {}

    /** One-shot at a world position; uses profile max as packet interest radius. */
    public static void impulse(ServerLevel level, AcousticProfile profile,
                               double x, double y, double z, float intensity) {
        // The seed is drawn on the server and sent with the payload, so every client derives the
        // same pitch via pitchFromSeed.
        int seed = level.random.nextInt();
        AcousticEventPayload payload = AcousticEventPayload.impulse(profile, x, y, z, intensity, seed);
        broadcastPoint(level, x, y, z, profile, intensity, payload);
    }

    /**
     * One-shot at a world position, tagged with an entity id; the entity
     * need not still exist.
     */
    public static void impulse(ServerLevel level, AcousticProfile profile,
                               double x, double y, double z, float intensity, int entityId) {
        int seed = level.random.nextInt();
        AcousticEventPayload payload = AcousticEventPayload.impulse(
                profile, x, y, z, intensity, entityId, seed);
        broadcastPoint(level, x, y, z, profile, intensity, payload);
    }

    /**
     * Start a persistent attached sound (motor) at an entity. Clients track
     * it by {@code entityId}.
     */
    public static void attachStart(ServerLevel level, Entity entity,
                                   AcousticProfile profile, float intensity) {
        int seed = level.random.nextInt();
        AcousticEventPayload payload = AcousticEventPayload.attachedStart(
                profile, entity.getX(), entity.getY(), entity.getZ(),
                intensity, entity.getId(), seed);
        // Uses the entity's position at the moment of start only.
        broadcastPoint(level, entity.getX(), entity.getY(), entity.getZ(),
                profile, intensity, payload);
    }

    /**
     * Attached start sent to a single player only, and only if that player
     * is within the profile's interest radius of the entity.
     */
    public static void attachStartForPlayer(ServerPlayer player, Entity entity,
                                            AcousticProfile profile, float intensity) {
        if (!(player.level() instanceof ServerLevel level)) return;
        // The same interest radius as broadcastPoint, so a late joiner is sent a start only where
        // a broadcast would have reached.
        double maxRange = AcousticProfiles.maxAudible(profile, intensity) + INTEREST_MARGIN;
        // Squared distances avoid a sqrt. A player exactly at the radius still receives the
        // packet.
        if (player.position().distanceToSqr(entity.position()) > maxRange * maxRange) return;
        int seed = level.random.nextInt();
        AcousticEventPayload payload = AcousticEventPayload.attachedStart(
                profile, entity.getX(), entity.getY(), entity.getZ(),
                intensity, entity.getId(), seed);
        PacketDistributor.sendToPlayer(player, payload);
    }

    /** Stop an attached instance by entity id. */
    public static void attachStop(ServerLevel level, int entityId) {
        AcousticEventPayload payload = AcousticEventPayload.attachedStop(entityId);
        // Stop, fade and cancel go to every player in the level, unfiltered by distance. A client
        // that got the start nearby therefore still gets the end after moving away.
        for (var player : level.players()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /** Fade an attached instance toward silence, then stop. */
    public static void fadeAttached(ServerLevel level, int entityId) {
        AcousticEventPayload payload = AcousticEventPayload.attachedFade(entityId);
        for (var player : level.players()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /**
     * Cancel acoustics tied to an entity id on every client in the level.
     */
    public static void cancel(ServerLevel level, int entityId) {
        AcousticEventPayload payload = AcousticEventPayload.cancel(entityId);
        for (var player : level.players()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    private static void broadcastPoint(ServerLevel level, double x, double y, double z,
                                       AcousticProfile profile, float intensity,
                                       AcousticEventPayload payload) {
        // For BLAST at intensity 1: 640 + 384 = 1024, which equals the cap. Adding the margin
        // gives a 1152-block interest radius.
        double maxRange = AcousticProfiles.maxAudible(profile, intensity) + INTEREST_MARGIN;
        double maxRangeSq = maxRange * maxRange;
        Vec3 origin = new Vec3(x, y, z);

        for (var player : level.players()) {
            if (player.level() != level) continue;
            if (player.position().distanceToSqr(origin) > maxRangeSq) continue;
            PacketDistributor.sendToPlayer(player, payload);
        }
    }
}
