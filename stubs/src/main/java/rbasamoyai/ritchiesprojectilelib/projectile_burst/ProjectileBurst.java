// Stand-in for Ritchie's Projectile Library's ProjectileBurst: one entity carrying many small sub-projectiles,
// each moved by the subclass's forces until it hits a block or entity or the burst's lifetime ends.
package rbasamoyai.ritchiesprojectilelib.projectile_burst;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

public abstract class ProjectileBurst extends Entity implements IEntityWithComplexSpawn {
    /** One sub-projectile: offset from the burst's position and velocity, both in blocks (per tick). */
    public static class SubProjectile {
        private final double[] displacement;
        private final double[] velocity;

        public SubProjectile(double[] displacement, double[] velocity) {
            this.displacement = displacement;
            this.velocity = velocity;
        }

        public double[] displacement() {
            return displacement;
        }

        public double[] velocity() {
            return velocity;
        }
    }

    private final List<SubProjectile> subProjectiles = new ArrayList<>();
    protected int age;
    private Entity owner;
    private UUID ownerUUID;

    protected ProjectileBurst(EntityType<? extends ProjectileBurst> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Ticks the burst lives before it is discarded. */
    protected abstract int getLifetime();

    public abstract double getSubProjectileWidth();

    public abstract double getSubProjectileHeight();

    /** Updates a sub-projectile's velocity (and displacement, if wanted) after it moved this tick. */
    protected abstract void applyForces(double[] velocity, double[] displacement);

    protected void onSubProjectileHitEntity(EntityHitResult result, SubProjectile sub) {
    }

    protected void onSubProjectileHitBlock(BlockHitResult result, SubProjectile sub) {
    }

    public void addSubProjectile(double dx, double dy, double dz, double vx, double vy, double vz) {
        subProjectiles.add(new SubProjectile(new double[]{dx, dy, dz}, new double[]{vx, vy, vz}));
    }

    public List<SubProjectile> getSubProjectiles() {
        return subProjectiles;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (owner == null && ownerUUID != null && level() instanceof ServerLevel server) {
            owner = server.getEntity(ownerUUID);
        }
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        age++;
        boolean server = !level().isClientSide;
        if (server && age > getLifetime()) {
            discard();
            return;
        }
        // A sub-projectile that hits something is removed from the burst.
        subProjectiles.removeIf(sub -> server ? stepHits(sub) : stepMove(sub));
        if (server && subProjectiles.isEmpty()) {
            discard();
        }
    }

    /** Server: moves one sub-projectile unless its path this tick hits something; true if it hit. */
    private boolean stepHits(SubProjectile sub) {
        double[] d = sub.displacement;
        double[] v = sub.velocity;
        Vec3 from = position().add(d[0], d[1], d[2]);
        Vec3 to = from.add(v[0], v[1], v[2]);
        BlockHitResult blockHit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = blockHit.getType() == HitResult.Type.MISS ? to : blockHit.getLocation();
        EntityHitResult entityHit = findEntityHit(from, end);
        if (entityHit != null) {
            onSubProjectileHitEntity(entityHit, sub);
            return true;
        }
        if (blockHit.getType() != HitResult.Type.MISS) {
            onSubProjectileHitBlock(blockHit, sub);
            return true;
        }
        return stepMove(sub);
    }

    private boolean stepMove(SubProjectile sub) {
        for (int i = 0; i < 3; i++) {
            sub.displacement[i] += sub.velocity[i];
        }
        applyForces(sub.velocity, sub.displacement);
        return false;
    }

    /** The nearest entity whose box, grown by half the sub-projectile's size, the segment passes through. */
    private EntityHitResult findEntityHit(Vec3 from, Vec3 to) {
        double hw = getSubProjectileWidth() / 2.0;
        double hh = getSubProjectileHeight() / 2.0;
        AABB sweep = new AABB(from, to).inflate(hw, hh, hw);
        Entity best = null;
        Vec3 bestPos = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : level().getEntities(this, sweep, e -> e.isPickable() && !e.isSpectator() && e.isAlive())) {
            Optional<Vec3> hit = e.getBoundingBox().inflate(hw, hh, hw).clip(from, to);
            if (hit.isPresent()) {
                double dist = from.distanceToSqr(hit.get());
                if (dist < bestDist) {
                    best = e;
                    bestPos = hit.get();
                    bestDist = dist;
                }
            }
        }
        return best == null ? null : new EntityHitResult(best, bestPos);
    }

    /** Clients get the sub-projectiles with the spawn, then move them themselves. */
    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(age);
        buffer.writeVarInt(subProjectiles.size());
        for (SubProjectile sub : subProjectiles) {
            for (int i = 0; i < 3; i++) {
                buffer.writeDouble(sub.displacement[i]);
                buffer.writeDouble(sub.velocity[i]);
            }
        }
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buffer) {
        age = buffer.readVarInt();
        subProjectiles.clear();
        for (int n = buffer.readVarInt(); n > 0; n--) {
            double[] d = new double[3];
            double[] v = new double[3];
            for (int i = 0; i < 3; i++) {
                d[i] = buffer.readDouble();
                v[i] = buffer.readDouble();
            }
            subProjectiles.add(new SubProjectile(d, v));
        }
    }
}
