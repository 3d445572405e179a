package com.pelbeto.modularordinancelite.modular.warhead;

import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;
import com.pelbeto.modularordinancelite.procedure.ParticleBroadcast;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Firestarter warhead.
 *
 * <p>Composition: a low-power explosion without fragments, debris or scorch,
 * then fire is set on every column within a 16-block horizontal radius of the
 * impact, scanning from 17 blocks above down to 3 blocks below the impact Y.
 *
 * <p>Each column is walked top-down:
 * <ul>
 *   <li>Leaves, short/tall grass, fern and large fern are removed and the walk
 *       continues below them.</li>
 *   <li>The first other non-air block is the surface: grass blocks become coarse
 *       dirt, then a fire block is placed on top if the space above is air, the
 *       surface is sturdy (or logs, planks, former grass) and vanilla allows it.</li>
 * </ul>
 *
 * <p>Living entities within 7.5 blocks of the impact, except the owner, burn for
 * at least 1000 ticks.
 */
public class IncendiaryWarheadBehaviour implements WarheadBehaviour {

    /** Horizontal radius the fire area-of-effect extends. */
    private static final int H_RADIUS = 16;
    /** Lowest vertical offset scanned, relative to the impact Y. */
    private static final int Y_SCAN_DOWN = -3;
    /** Vertical scan range above the impact Y. */
    private static final int Y_SCAN_UP = 17;
    /** Explosion power for the ignition pop. Lower than standard so
     *  the damage comes mainly from fire, not raw blast. */
    private static final float PRIMARY_POWER = 2.0f;

    @Override
    public void onDetonate(DetonateContext ctx) {
        ServerLevel server = ctx.level();
        double x = ctx.x();
        double y = ctx.y();
        double z = ctx.z();

        // Small ignition pop without fragments, debris or scorch.
        ExplosionRequest.builder(PRIMARY_POWER)
                .at(server, x, ctx.detonationY() + 1.0, z)
                .fragmentCount(0)
                .debrisCount(0)
                .scorchRadius(0.0)
                .source(ctx.source())
                .cause(ctx.cause())
                .detonate();

        // Without a missile there is no owner, so no entity is spared from burning.
        igniteArea(server, x, y, z, ctx.missile() == null ? null : ctx.missile().getOwner());
    }

    private void igniteArea(ServerLevel server, double x, double y, double z, Entity owner) {
        // Disc test on squared distance, boundary included: (16,0) at 256 passes, (12,11) at 265
        // is skipped.
        double hRadiusSq = H_RADIUS * (double) H_RADIUS;
        // Coordinates are floored, so the column centre is the block containing the impact.
        BlockPos center = BlockPos.containing(x, y, z);

        BlockState fire = Blocks.FIRE.defaultBlockState();

        for (int dx = -H_RADIUS; dx <= H_RADIUS; dx++) {
            for (int dz = -H_RADIUS; dz <= H_RADIUS; dz++) {
                if ((dx * dx + dz * dz) > hRadiusSq) continue;
                BlockPos columnBase = center.offset(dx, 0, dz);
                igniteColumn(server, columnBase, fire);
            }
        }

        // Lava and flame particle burst at the impact.
        ParticleBroadcast.longDistance(server, ParticleTypes.LAVA, x, y + 1.0, z,
                200, 3.0, 1.0, 3.0, 0.6);
        ParticleBroadcast.longDistance(server, ParticleTypes.FLAME, x, y + 1.0, z,
                40, 4.0, 2.0, 4.0, 0.15);

        // Living entities currently in the bounding box: catch them on fire so they
        // can't just shake it off by stepping out for one tick.
        AABB box = new AABB(
                x - 7.5, y - 7.5, z - 7.5,
                x + 7.5, y + 7.5, z + 7.5);
        for (LivingEntity le : server.getEntitiesOfClass(LivingEntity.class, box)) {
            if (le == owner) continue;     // never auto-ignite the launcher
            // Never shortens an existing burn; 20 * 50 is 1000 ticks, 50 seconds.
            le.setRemainingFireTicks(Math.max(le.getRemainingFireTicks(), 20 * 50));
        }
    }

    private void igniteColumn(ServerLevel server, BlockPos columnBase, BlockState fire) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Walk from top down. Vegetation is removed and the walk goes on; the first
        // other non-air block is treated as the surface and may get fire on top.
        for (int dy = Y_SCAN_UP; dy >= Y_SCAN_DOWN; dy--) {
            cursor.set(columnBase.getX(), columnBase.getY() + dy, columnBase.getZ());
            BlockState here = server.getBlockState(cursor);
            if (here.isAir()) continue;

            // Vegetation gets obliterated outright: leaves plus the small plant blocks.
            if (here.is(BlockTags.LEAVES)
                    || here.is(Blocks.SHORT_GRASS)
                    || here.is(Blocks.TALL_GRASS)
                    || here.is(Blocks.FERN)
                    || here.is(Blocks.LARGE_FERN)) {
                // Vegetation is cleared even where no surface is found below it.
                server.setBlockAndUpdate(cursor, Blocks.AIR.defaultBlockState());
                continue;
            }

            // Grass surface → coarse dirt.
            boolean isGrass = here.is(Blocks.GRASS_BLOCK);
            // Remembered before replacement because the surface will no longer read as grass.
            if (isGrass) {
                server.setBlockAndUpdate(cursor, Blocks.COARSE_DIRT.defaultBlockState());
            }

            // Place a fire one block above the surface if that space is air, the
            // surface is sturdy upward, logs, planks or former grass, and vanilla allows it.
            BlockPos firePos = cursor.above().immutable();
            BlockState above = server.getBlockState(firePos);
            // Re-read since the grass at the cursor may just have become coarse dirt.
            BlockState surface = server.getBlockState(cursor);
            if (above.isAir()
                    && (surface.isFaceSturdy(server, cursor, Direction.UP)
                        || surface.is(BlockTags.LOGS) || surface.is(BlockTags.PLANKS)
                        || isGrass)
                    && BaseFireBlock.canBePlacedAt(server, firePos, Direction.UP)) {
                server.setBlockAndUpdate(firePos, fire);
            }
            // Only the first surface per column is handled; blocks below it stay untouched.
            return;
        }
    }
}
