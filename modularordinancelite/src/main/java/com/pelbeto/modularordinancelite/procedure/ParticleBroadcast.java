package com.pelbeto.modularordinancelite.procedure;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sends particles to every player of a level with the long-distance flag, so explosions are seen
 * from farther than the normal particle range.
 */
public final class ParticleBroadcast {
    private ParticleBroadcast() {
    }

    public static void longDistance(ServerLevel level, ParticleOptions particle, double x, double y, double z,
                                    int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : level.players()) {
            level.sendParticles(player, particle, true, x, y, z, count, dx, dy, dz, speed);
        }
    }
}
