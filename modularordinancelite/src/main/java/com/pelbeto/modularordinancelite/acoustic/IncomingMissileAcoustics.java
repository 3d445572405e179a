package com.pelbeto.modularordinancelite.acoustic;

import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Per-tick evaluation of which players should hear an incoming-missile warning for {@code missile}.
 *
 * <p>Eligibility:
 * <ol>
 *   <li>Missile triggers incoming sounds ({@link ModularMissileEntity#playsIncomingAcoustics()}).</li>
 *   <li>Missile is server-side.</li>
 *   <li>Missile is descending.</li>
 *   <li>Missile is above its detonation point by more than 0 and at most
 *       {@link #INCOMING_ALTITUDE_WINDOW} blocks.</li>
 *   <li>Player is in the impact zone ({@link #IMPACT_ZONE_RADIUS} blocks horizontal from the
 *       detonation point).</li>
 *   <li>Player has not previously heard this missile's warning (tracked per-missile via
 *       {@link ModularMissileEntity#incomingWarnedPlayers()}).</li>
 *   <li>Player is within {@link #MAX_RANGE} blocks of the missile.</li>
 * </ol>
 *
 * <p>Per player, when all conditions are met: start an INCOMING acoustic for that player
 * (intensity scaled by distance) and add the player UUID to the warned set.
 */
public final class IncomingMissileAcoustics {

    /** Maximum horizontal distance from the detonation point for a player to be "in the impact zone." */
    private static final double IMPACT_ZONE_RADIUS = 64.0D;

    /**
     * Height above the detonation point within which a descending missile triggers the warning.
     */
    public static final double INCOMING_ALTITUDE_WINDOW = 35.0D;

    /** Maximum range from the missile at which a player can hear an incoming warning. */
    private static final double MAX_RANGE = 240.0D;

    /** Tick interval for re-evaluating player eligibility. 1 = every tick. */
    private static final int CHECK_INTERVAL = 1;

    private IncomingMissileAcoustics() {
    }

    /** Re-evaluate the warned set for {@code missile}; starts new warnings as needed. */
    public static void tick(ModularMissileEntity missile) {
        if (!missile.playsIncomingAcoustics()) return;
        if (!(missile.level() instanceof ServerLevel server)) return;
        // With CHECK_INTERVAL at 1 this never returns. A larger interval skips ticks, so a fast
        // missile could pass through the 35-block window between checks.
        if (missile.tickCount % CHECK_INTERVAL != 0) return;
        Vec3 pos = missile.position();
        Vec3 vel = missile.getDeltaMovement();
        // Don't bother warning on rising or level-flying missiles.
        if (vel.y >= 0.0D) return;

        Vec3 detPoint = missile.incomingDetonationPoint(server);
        double blocksAbove = pos.y - detPoint.y;
        // Only the band (0, 35] above the detonation point counts. Example: detonation point y=70,
        // missile y=100 gives 30 and warns; missile y=106 gives 36 and does not yet.
        if (blocksAbove <= 0.0D || blocksAbove > INCOMING_ALTITUDE_WINDOW) return;

        Set<UUID> warned = missile.incomingWarnedPlayers();
        for (ServerPlayer player : server.players()) {
            // Only players in the missile's own level are considered.
            if (player.level() != server) continue;
            // Checked before any distance math. The set belongs to the missile, so a second
            // missile warns the same player again.
            if (warned.contains(player.getUUID())) continue;
            // Impact zone gate (horizontal distance).
            if (!isInImpactZone(player.position(), detPoint)) continue;
            double dist = player.position().distanceTo(pos);
            if (dist > MAX_RANGE) continue;
            // Each player is warned once per missile.
            float intensity = (float) Mth.clamp(1.0D - (dist / MAX_RANGE), 0.35D, 1.0D);
            AcousticEmitter.attachStartForPlayer(player, missile, AcousticProfile.INCOMING, intensity);
            // Recorded after the start, so later ticks skip this player even if they stay
            // eligible.
            warned.add(player.getUUID());
        }
    }

    private static boolean isInImpactZone(Vec3 playerPos, Vec3 detPoint) {
        double dx = playerPos.x - detPoint.x;
        double dz = playerPos.z - detPoint.z;
        // Compares squared values (64² = 4096) to avoid a sqrt. Height difference is ignored.
        return dx * dx + dz * dz <= IMPACT_ZONE_RADIUS * IMPACT_ZONE_RADIUS;
    }
}
