/*
 * A falling bomblet with no thrust that leaves a cloud-smoke trail and, when it detonates,
 * requests a small fragmentation explosion and one flash particle. The overrides turn off thrust,
 * launch spread, the flame trail, incoming acoustics and the base flash, so detonate produces
 * every effect on the server.
 */
package com.pelbeto.modularordinancelite.entity;

import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;
import com.pelbeto.modularordinancelite.procedure.ParticleBroadcast;
import com.pelbeto.modularordinancelite.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ClusterBombletEntity extends AbstractOrdinanceProjectile {

    public ClusterBombletEntity(EntityType<? extends ClusterBombletEntity> type, Level level) {
        super(type, level);
    }

    public ClusterBombletEntity(Level level) {
        // Takes the registered CLUSTER_BOMBLET type; subclasses pass their own registered type
        // through the other constructor instead.
        super(ModEntities.CLUSTER_BOMBLET.get(), level);
    }

    @Override protected boolean hasThrust() { return false; }
    @Override protected double maxTime() { return 100.0; }
    // No launch spread.
    @Override public float launchInaccuracy() { return 0f; }
    @Override protected ParticleOptions trailSmoke() { return ParticleTypes.CLOUD; }
    @Override protected boolean playsIncomingAcoustics() { return false; }

    // No flame trail; cloud smoke only once the bomblet has ticked and is moving.
    @Override protected boolean shouldEmitTrailFlame(double speed) { return false; }
    @Override protected boolean shouldEmitTrailSmoke(double speed) {
        // Smoke needs both a completed tick and speed above 0.1, so a bomblet just spawned or
        // moving at 0.05 emits nothing.
        return tickCount > 0 && speed > 0.1;
    }

    /** No flash. */
    @Override protected void emitFlash() { /* no-op */ }

    /**
     * The explosion source falls back to this bomblet when self is null, so the request always
     * carries a source.
     */
    @Override
    protected void detonate(Level level, double x, double y, double z, Entity self, String cause) {
        // On a client level this returns at once, so the explosion and flash are only requested on
        // the server.
        if (!(level instanceof ServerLevel server)) return;
        // Small fragmentation pop — generous fragment count, modest blast radius.
        ExplosionRequest.builder(3f)
                .at(server, x, y, z)
                .cosmeticShockPower(7f)
                .fragmentCount(20)
                .debrisCount(0)
                .scorchRadius(3)
                .source(self != null ? self : this)
                .cause(cause)
                .detonate();
        // Tiny flash per bomblet.
        ParticleBroadcast.longDistance(server, ParticleTypes.FLASH, x, y, z,
                1, 0.0, 0.0, 0.0, 0.0);
    }
}
