/*
 * A cluster warhead that bursts into twelve incendiary bomblets. checkFuze is handed mid-flight
 * snapshots and returns a cause once a descending missile is low over the ground or near its
 * target. onDetonate then plays the burst flash and sound and launches bomblets that carry half
 * the missile's velocity plus a random outward kick. ctx.missile() is dereferenced without a
 * check, so it must be non-null.
 */
package com.pelbeto.modularordinancelite.modular.warhead;

import com.pelbeto.modularordinancelite.acoustic.AcousticEmitter;
import com.pelbeto.modularordinancelite.acoustic.AcousticProfile;
import com.pelbeto.modularordinancelite.entity.IncendiaryBombletEntity;
import com.pelbeto.modularordinancelite.modular.assembly.PartStats;
import com.pelbeto.modularordinancelite.procedure.ParticleBroadcast;
import com.pelbeto.modularordinancelite.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class ClusterIncendiaryWarheadBehaviour implements WarheadBehaviour {

    private static final int SUBMUNITION_COUNT = 12;

    @Override
    public void onDetonate(DetonateContext ctx) {
        ServerLevel server = ctx.level();
        double x = ctx.x();
        double y = ctx.y();
        double z = ctx.z();

        // Flash, emitter particles and the airburst sound all play at the burst point before any
        // bomblet spawns.
        ParticleBroadcast.longDistance(server, ParticleTypes.FLASH, x, y, z, 1, 0, 0, 0, 0.0);
        ParticleBroadcast.longDistance(server, ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0, 0, 0, 0.0);
        AcousticEmitter.impulse(
                server, AcousticProfile.AIRBURST, x, y, z, 1.0f);

        Vec3 parentV = ctx.missile().getDeltaMovement();
        // The owner is read once; each bomblet gets it only when it is a LivingEntity, and
        // otherwise has no owner set.
        Entity owner = ctx.missile().getOwner();

        for (int i = 0; i < SUBMUNITION_COUNT; i++) {
            IncendiaryBombletEntity bomb = new IncendiaryBombletEntity(
                    ModEntities.INCENDIARY_BOMBLET.get(), server);
            bomb.moveTo(x, y, z, ctx.missile().getYRot(), ctx.missile().getXRot());
            if (owner instanceof LivingEntity le) bomb.setOwner(le);

            // The kick covers the full azimuth circle and an elevation of 0 to π/2, with a
            // magnitude of 0.5 to 2.0. Its vertical part is scaled by 0.4, so the largest upward
            // kick is 0.8 per tick.
            double theta = server.random.nextDouble() * Math.PI * 2;
            double elev = server.random.nextDouble() * (Math.PI / 2.0);
            double kickMag = 0.5 + server.random.nextDouble() * 1.5;
            double kx = Math.cos(theta) * Math.cos(elev) * kickMag;
            double kz = Math.sin(theta) * Math.cos(elev) * kickMag;
            double ky = Math.sin(elev) * kickMag * 0.4;
            bomb.setDeltaMovement(parentV.x * 0.5 + kx, parentV.y * 0.5 + ky, parentV.z * 0.5 + kz);
            bomb.hasImpulse = true;
            server.addFreshEntity(bomb);
        }
    }

    @Override
    public String checkFuze(WarheadBehaviour.FuzeContext ctx) {
        // On a client-side level the fuze never fires.
        if (!(ctx.missile().level() instanceof ServerLevel lvl)) return null;
        // A climbing missile never fuzes, even when it is right at its target.
        if (ctx.velocity().y > 0) return null;

        Vec3 pos = ctx.pos();
        int groundY = lvl.getHeight(
                Heightmap.Types.MOTION_BLOCKING,
                Mth.floor(pos.x),
                Mth.floor(pos.z));
        // Measured at the missile's own column, not the target's. A height of 0 or below fails the
        // altitude test, leaving only proximity.
        double altAboveGround = pos.y - groundY;

        boolean fromAltitude = altAboveGround > 0 && altAboveGround <= PartStats.CLUSTER_AIRBURST_ALTITUDE;
        boolean fromProximity = ctx.hasTarget()
                && pos.distanceTo(ctx.target()) < PartStats.CLUSTER_AIRBURST_FALLBACK_RADIUS;

        // A non-null string asks for detonation and serves as its cause.
        return (fromAltitude || fromProximity) ? "cluster_incendiary_airburst" : null;
    }
}
