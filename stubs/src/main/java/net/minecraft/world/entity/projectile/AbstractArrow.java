// Stand-in for Minecraft's AbstractArrow: arrow-like flight. Each tick a ray from the position to
// position + velocity is tested against block collision shapes (Level.clip) and the boxes of
// hittable entities; the nearest hit goes to onHitBlock / onHitEntity, else the arrow moves, then
// drag (0.99, water inertia in water) and gravity (0.05 unless no-gravity) apply. A block hit
// sticks the arrow in the ground until that block changes.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    private BlockPos stuckPos;
    private BlockState stuckState;
    private int life;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    protected abstract ItemStack getDefaultPickupItem();

    protected ItemStack getPickupItem() {
        return getDefaultPickupItem().copy();
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    protected float getWaterInertia() {
        return 0.6F;
    }

    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        super.shoot(x, y, z, velocity, inaccuracy);
        life = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (level().getBlockState(stuckPos) == stuckState) {
                if (!level().isClientSide && ++life >= 1200) {
                    discard();
                }
                return;
            }
            // The block holding the arrow changed: it falls again.
            inGround = false;
            life = 0;
        }

        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            to = hit.getLocation();
        }
        EntityHitResult entityHit = findHitEntity(from, to);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (hit.getType() != HitResult.Type.MISS && !noPhysics) {
            onHit(hit);
            hasImpulse = true;
        }
        if (isRemoved() || inGround) {
            return;
        }

        motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        if (motion.lengthSqr() > 1.0E-7) {
            faceMotion(motion);
        }
        float drag = isInWater() ? getWaterInertia() : 0.99F;
        motion = motion.scale(drag);
        if (!isNoGravity()) {
            motion = motion.add(0.0, -getDefaultGravity(), 0.0);
        }
        setDeltaMovement(motion);
    }

    /** The hittable entity whose box (grown by 0.3) the ray from..to enters first, or null. */
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
        List<Entity> candidates = level().getEntities(this, sweep, this::canHitEntity);
        Entity best = null;
        Vec3 bestAt = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : candidates) {
            var at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent()) {
                double d = from.distanceToSqr(at.get());
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                    bestAt = at.get();
                }
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }

    /**
     * Damage is the speed times the base damage, rounded up. If the target takes it, the arrow is
     * used up; otherwise it bounces back slowed and drops (or vanishes) once nearly stopped.
     */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        Entity owner = getOwner();
        DamageSource source = level().damageSources().arrow(this, owner != null ? owner : this);
        int damage = Mth.ceil(Mth.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        if (target.hurt(source, damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            if (!level().isClientSide && getDeltaMovement().lengthSqr() < 1.0E-7) {
                if (pickup == Pickup.ALLOWED) {
                    level().addFreshEntity(new ItemEntity(level(), getX(), getY() + 0.1, getZ(), getPickupItem()));
                }
                discard();
            }
        }
    }

    /** Sticks in the block: stops just short of the hit point and stays until the block changes. */
    @Override
    protected void onHitBlock(BlockHitResult result) {
        stuckPos = result.getBlockPos();
        stuckState = level().getBlockState(stuckPos);
        super.onHitBlock(result);
        Vec3 back = getDeltaMovement().normalize().scale(0.05);
        setPos(result.getLocation().subtract(back));
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        life = 0;
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
