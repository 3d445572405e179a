// Stand-in for Minecraft's Explosion: rays from the centre lose strength through the blocks they cross
// (by blast resistance) and break what they reach; entities within twice the radius are hurt and pushed
// by how much of them the centre can see.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Explosion {
    private static final double STEP = 0.3;
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final DamageSource damageSource;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire,
                     BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.damageSource = level.damageSources().explosion(source, getIndirectSourceEntity());
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity owner) return owner;
        return null;
    }

    // Share of sample points in the entity's box with a clear line (no block collision shape) to center.
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB bb = entity.getBoundingBox();
        double sx = 1.0 / ((bb.maxX - bb.minX) * 2.0 + 1.0);
        double sy = 1.0 / ((bb.maxY - bb.minY) * 2.0 + 1.0);
        double sz = 1.0 / ((bb.maxZ - bb.minZ) * 2.0 + 1.0);
        int seen = 0, total = 0;
        for (double fx = 0; fx <= 1.0; fx += sx) {
            for (double fy = 0; fy <= 1.0; fy += sy) {
                for (double fz = 0; fz <= 1.0; fz += sz) {
                    Vec3 p = new Vec3(Mth.lerp(fx, bb.minX, bb.maxX), Mth.lerp(fy, bb.minY, bb.maxY),
                            Mth.lerp(fz, bb.minZ, bb.maxZ));
                    HitResult hit = entity.level().clip(new ClipContext(p, center, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, entity));
                    if (hit.getType() == HitResult.Type.MISS) seen++;
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }

    // Finds the blocks to break and hurts/pushes the entities in range.
    public void explode() {
        Set<BlockPos> found = new LinkedHashSet<>();
        if (blockInteraction != BlockInteraction.KEEP && radius > 0) {
            // Rays are spread evenly over a sphere, at least 64 of them; Minecraft instead casts a
            // fixed 1352 rays toward the outer cells of a 16x16x16 grid.
            int rays = Math.max(64, (int) (4 * Math.PI * radius * radius * 2));
            double golden = Math.PI * (3.0 - Math.sqrt(5.0));
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            for (int i = 0; i < rays; i++) {
                double dy = 1.0 - 2.0 * (i + 0.5) / rays;
                double r = Math.sqrt(1.0 - dy * dy);
                double dx = Math.cos(golden * i) * r, dz = Math.sin(golden * i) * r;
                float strength = radius * (0.7F + level.random.nextFloat() * 0.6F);
                double px = x, py = y, pz = z;
                while (strength > 0.0F) {
                    cursor.set(px, py, pz);
                    if (level.isOutsideBuildHeight(cursor)) break;
                    BlockState state = level.getBlockState(cursor);
                    if (!state.isAir()) {
                        strength -= (state.getExplosionResistance(level, cursor, this) + 0.3F) * 0.3F;
                        if (strength > 0.0F) found.add(cursor.immutable());
                    }
                    px += dx * STEP;
                    py += dy * STEP;
                    pz += dz * STEP;
                    strength -= 0.225F;
                }
            }
        }
        toBlow.addAll(found);

        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        Vec3 center = center();
        // Every entity in the box is hit; Minecraft first skips any entity that ignores
        // explosions.
        for (Entity e : level.getEntities(source, box)) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            // The eye height is used for every entity; Minecraft uses the feet of primed TNT
            // instead.
            double dx = e.getX() - x, dy = e.getEyeY() - y, dz = e.getZ() - z;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len == 0.0) continue;
            double impact = (1.0 - dist) * getSeenPercent(center, e);
            e.hurt(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            // Knockback is added in full; Minecraft lowers it for living entities by their
            // explosion knockback resistance.
            e.setDeltaMovement(e.getDeltaMovement().add(dx / len * impact, dy / len * impact, dz / len * impact));
        }
    }

    // Breaks the found blocks (with drops: all of them, or 1/radius of them for decaying explosions) and
    // lights fires if asked.
    public void finalizeExplosion(boolean spawnParticles) {
        if (blockInteraction != BlockInteraction.KEEP && blockInteraction != BlockInteraction.TRIGGER_BLOCK) {
            for (BlockPos pos : toBlow) {
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) continue;
                boolean drop = blockInteraction == BlockInteraction.DESTROY
                        || level.random.nextFloat() <= 1.0F / radius;
                if (drop) Block.dropResources(state, level, pos, level.getBlockEntity(pos), source, ItemStack.EMPTY);
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && BaseFireBlock.canBePlacedAt(level, pos, null)) {
                    level.setBlockAndUpdate(pos, BaseFireBlock.getState(level, pos));
                }
            }
        }
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY,
        TRIGGER_BLOCK
    }
}
