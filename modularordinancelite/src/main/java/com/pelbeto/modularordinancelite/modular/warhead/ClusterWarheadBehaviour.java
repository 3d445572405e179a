/*
 * A cluster warhead: an airburst that scatters twelve ClusterBombletEntity submunitions. checkFuze
 * tests each mid-flight snapshot and returns a cause once the missile is descending and either low
 * above the ground under it or close to its target. onDetonate then takes the missile's current
 * velocity, rotation and owner to launch the bomblets. ctx.missile() is used without a null check,
 * so it must be present. The burst itself breaks no blocks.
 */
package com.pelbeto.modularordinancelite.modular.warhead;

import com.pelbeto.modularordinancelite.acoustic.AcousticEmitter;
import com.pelbeto.modularordinancelite.acoustic.AcousticProfile;
import com.pelbeto.modularordinancelite.entity.ClusterBombletEntity;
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

public class ClusterWarheadBehaviour implements WarheadBehaviour {

    /**
     * The bomblet count is fixed and does not depend on ctx.power().
     */
    private static final int SUBMUNITION_COUNT = 12;

    @Override
    public void onDetonate(DetonateContext ctx) {
        ServerLevel server = ctx.level();
        double x = ctx.x();
        double y = ctx.y();
        double z = ctx.z();

        ParticleBroadcast.longDistance(server, ParticleTypes.FLASH, x, y, z, 1, 0, 0, 0, 0.0);
        ParticleBroadcast.longDistance(server, ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0, 0, 0, 0.0);
        AcousticEmitter.impulse(
                server, AcousticProfile.AIRBURST, x, y, z, 1.0f);

        // The missile's velocity at the moment of detonation; each bomblet inherits half of it
        // below.
        Vec3 parentV = ctx.missile().getDeltaMovement();
        Entity owner = ctx.missile().getOwner();

        for (int i = 0; i < SUBMUNITION_COUNT; i++) {
            ClusterBombletEntity bomb = new ClusterBombletEntity(
                    ModEntities.CLUSTER_BOMBLET.get(), server);
            // Every bomblet starts at the burst point facing the missile's yaw and pitch.
            bomb.moveTo(x, y, z, ctx.missile().getYRot(), ctx.missile().getXRot());
            if (owner instanceof LivingEntity le) bomb.setOwner(le);

            // Random outward kick: azimuth all around, elevation upward only.
            double theta = server.random.nextDouble() * Math.PI * 2;          // 0..2π azimuth
            double elev = server.random.nextDouble() * (Math.PI / 2.0);        // 0..π/2 (no full down-burst)
            double kickMag = 0.5 + server.random.nextDouble() * 1.5;              // 0.5..2.0 blocks/tick
            // cos(elev) splits the kick between horizontal and vertical. With theta 0, elev 0 and
            // a kick of 2.0, the kick is (2.0, 0, 0). A parent velocity of (1, -0.5, 0) then sends
            // the bomblet off at (2.5, -0.25, 0).
            double kx = Math.cos(theta) * Math.cos(elev) * kickMag;
            double kz = Math.sin(theta) * Math.cos(elev) * kickMag;
            double ky = Math.sin(elev) * kickMag * 0.4;                          // dampened upward bias so they fall, don't soar
            // Inherit half of the parent's momentum so the dispersal reads
            // as continuing forward rather than dropping vertically.
            bomb.setDeltaMovement(parentV.x * 0.5 + kx, parentV.y * 0.5 + ky, parentV.z * 0.5 + kz);
            // Marks the velocity as changed so it is sent to clients along with the spawn.
            bomb.hasImpulse = true;
            server.addFreshEntity(bomb);
        }
    }

    @Override
    public String checkFuze(WarheadBehaviour.FuzeContext ctx) {
        if (!(ctx.missile().level() instanceof ServerLevel lvl)) return null;
        // Checked first, so a rising missile skips the heightmap lookup.
        if (ctx.velocity().y > 0) return null;

        Vec3 pos = ctx.pos();
        int groundY = lvl.getHeight(
                Heightmap.Types.MOTION_BLOCKING,
                Mth.floor(pos.x),
                Mth.floor(pos.z));
        // Example: with a heightmap top of 64, a missile at y 64 has an altitude of 0, so only the
        // proximity test can fuze it.
        double altAboveGround = pos.y - groundY;

        boolean fromAltitude = altAboveGround > 0 && altAboveGround <= PartStats.CLUSTER_AIRBURST_ALTITUDE;
        // This test is a strict less-than, while ClusterFuzeUtil returns 0 ticks at a distance
        // equal to the radius.
        boolean fromProximity = ctx.hasTarget()
                && pos.distanceTo(ctx.target()) < PartStats.CLUSTER_AIRBURST_FALLBACK_RADIUS;

        // The cause string is passed on as the reason for detonation.
        return (fromAltitude || fromProximity) ? "cluster_airburst" : null;
    }
}
