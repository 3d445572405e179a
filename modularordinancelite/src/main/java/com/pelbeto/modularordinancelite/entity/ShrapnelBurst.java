package com.pelbeto.modularordinancelite.entity;

import com.pelbeto.modularordinancelite.explosion.MaterialReactions;
import com.pelbeto.modularordinancelite.registry.ModEntities;
import com.pelbeto.modularordinancelite.registry.ModParticleTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import rbasamoyai.ritchiesprojectilelib.projectile_burst.ProjectileBurst;

/**
 * Burst of shrapnel sub-projectiles. Each sub-projectile deals damage on entity
 * hits and triggers the struck block's material reaction on block hits.
 */
public class ShrapnelBurst extends ProjectileBurst {

    /** Ticks the sub-projectiles persist before despawning. */
    private static final int LIFETIME_TICKS = 100;
    /** Sub-projectiles emit cosy-smoke trails while {@code age <= TRAIL_TICKS}. */
    private static final int TRAIL_TICKS = 40;
    /** Velocity multiplier applied each tick — mild drag so flight feels physical. */
    private static final double DRAG = 0.99;
    /** Downward acceleration per tick (blocks/tick²). */
    private static final double GRAVITY = 0.05;
    /** Half-extent of each sub-projectile's hitbox (so a 0.2-block-wide bullet). */
    private static final double SUB_HALF_EXTENT = 0.1;
    /** Damage dealt to entities on hit. */
    private static final float HIT_DAMAGE = 2.0f;
    /** Random offset of each trail particle around the slug, in blocks. */
    private static final double TRAIL_SPAWN_JITTER = 0.025;
    /** Fraction of the slug's velocity given, reversed, to each trail particle. */
    private static final double TRAIL_WAKE_SCALE = 0.012;

    public ShrapnelBurst(EntityType<? extends ShrapnelBurst> type, Level level) {
        super(type, level);
    }

    public ShrapnelBurst(Level level) {
        super(ModEntities.SHRAPNEL_BURST.get(), level);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    protected int getLifetime() {
        return LIFETIME_TICKS;
    }

    /**
     * Width and height are both 0.2 blocks: the 0.1 half-extent doubled.
     */
    public double getSubProjectileWidth() {
        return SUB_HALF_EXTENT * 2.0;
    }

    public double getSubProjectileHeight() {
        return SUB_HALF_EXTENT * 2.0;
    }

    protected void applyForces(double[] velocity, double[] displacement) {
        // Linear drag against air + downward gravity.
        velocity[0] *= DRAG;
        velocity[1] *= DRAG;
        velocity[2] *= DRAG;
        // Gravity is applied after drag, so this tick's pull is not damped. vy' = 0.99·vy − 0.05
        // settles at −5.0 blocks per tick.
        velocity[1] -= GRAVITY;
    }

    /**
     * Client side, trails behind every moving sub-projectile while
     * {@code age <= TRAIL_TICKS}. The cosy-smoke particle is jittered around each
     * slug's position.
     */
    @Override
    public void tick() {
        super.tick();
        // Trails are client-only; the server runs only the parent tick.
        if (!level().isClientSide) return;
        // Trails show for the first 40 of the 100 lifetime ticks.
        if (age > TRAIL_TICKS) return;
        emitTrails();
    }

    private void emitTrails() {
        Level lvl = level();
        double bx = getX();
        double by = getY();
        double bz = getZ();
        for (SubProjectile sub : getSubProjectiles()) {
            double sx = bx + sub.displacement()[0];
            double sy = by + sub.displacement()[1];
            double sz = bz + sub.displacement()[2];
            double mvx = sub.velocity()[0];
            double mvy = sub.velocity()[1];
            double mvz = sub.velocity()[2];
            // A squared speed below 1e-3 (about 0.032 blocks per tick) counts as stopped and gets
            // no trail.
            if (mvx * mvx + mvy * mvy + mvz * mvz < 1.0e-3) continue;
            // nextDouble is in [0, 1), so each offset lies in [−0.025, 0.025).
            double ox = (lvl.random.nextDouble() - 0.5) * 2.0 * TRAIL_SPAWN_JITTER;
            double oy = (lvl.random.nextDouble() - 0.5) * 2.0 * TRAIL_SPAWN_JITTER;
            double oz = (lvl.random.nextDouble() - 0.5) * 2.0 * TRAIL_SPAWN_JITTER;
            // Negate velocity for "wake" feel — particle drifts behind the bullet.
            double pvx = -mvx * TRAIL_WAKE_SCALE;
            double pvy = -mvy * TRAIL_WAKE_SCALE;
            double pvz = -mvz * TRAIL_WAKE_SCALE;
            lvl.addAlwaysVisibleParticle(ModParticleTypes.SHRAPNEL_COSY_SMOKE.get(), true,
                    sx + ox, sy + oy, sz + oz, pvx, pvy, pvz);
        }
    }

    protected void onSubProjectileHitEntity(EntityHitResult result, SubProjectile sub) {
        if (!(this.level() instanceof ServerLevel server)) return;
        Entity hit = result.getEntity();
        Entity owner = this.getOwner();
        // A null or non-living owner gives generic damage with no attacker credit.
        DamageSource source = owner instanceof LivingEntity lo
                ? server.damageSources().mobProjectile(this, lo)
                : server.damageSources().generic();
        hit.hurt(source, HIT_DAMAGE);
        // Sparks appear at the middle of the struck entity's height.
        emitImpactSparks(server, hit.getX(), hit.getY() + hit.getBbHeight() * 0.5, hit.getZ());
    }

    /**
     * Block-hit variant: after the parent's handling, emit impact smoke and
     * dispatch the struck block's fragment-impact reaction.
     */
    @Override
    protected void onSubProjectileHitBlock(BlockHitResult result, SubProjectile sub) {
        // The parent handler runs on both sides, before the server-only check below.
        super.onSubProjectileHitBlock(result, sub);
        if (!(this.level() instanceof ServerLevel server)) return;
        BlockPos hitPos = result.getBlockPos();
        // The state is read after the parent's handling, so the reaction sees the block as it is
        // at that point.
        BlockState hitState = server.getBlockState(hitPos);
        double hx = result.getLocation().x();
        double hy = result.getLocation().y();
        double hz = result.getLocation().z();
        emitImpactSparks(server, hx, hy, hz);
        MaterialReactions.dispatchFragmentImpact(server, hitPos, hitState, hx, hy, hz, this.getOwner());
    }

    private static void emitImpactSparks(ServerLevel server, double x, double y, double z) {
        server.sendParticles(ParticleTypes.SMOKE, x, y, z, 2,
                0.1, 0.1, 0.1, 0.02);
    }
}
