package com.pelbeto.modularordinancelite.entity;

import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;
import com.pelbeto.modularordinancelite.procedure.ParticleBroadcast;
import com.pelbeto.modularordinancelite.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Fire-area denial bomblet. No significant mechanical blast — just enough
 * force to disperse the incendiary chemical and ignite a patch of ground.
 *
 * <p>On detonation: fire blocks are placed in a disc of FIRE_RADIUS around the
 * burst point, and living entities within IGNITE_RADIUS are set on fire.
 */
public class IncendiaryBombletEntity extends ClusterBombletEntity {

    /**
     * Horizontal radius in blocks of the fire disc. Columns count when dx² + dz² ≤ 36.
     */
    private static final int FIRE_RADIUS = 6;
    /**
     * Half-side of a cube, not a sphere radius. Its corners reach about 4√3 ≈ 6.9 blocks.
     */
    private static final double IGNITE_RADIUS = 4.0;
    /**
     * At 20 ticks per second this is 10 seconds of burning.
     */
    private static final int IGNITE_TICKS = 200;

    public IncendiaryBombletEntity(EntityType<? extends IncendiaryBombletEntity> type, Level level) {
        super(type, level);
    }

    public IncendiaryBombletEntity(Level level) {
        super(ModEntities.INCENDIARY_BOMBLET.get(), level);
    }

    @Override
    protected void detonate(Level level, double x, double y, double z, Entity self, String cause) {
        // Only the server places fire and ignites entities; on a client level nothing happens.
        if (!(level instanceof ServerLevel server)) return;
        // Token blast — enough cosmetic shockwave to disperse the chemical, but no fragmentation.
        ExplosionRequest.builder(1.5f)
                .at(server, x, y, z)
                .cosmeticShockPower(2.5f)
                .fragmentCount(0)
                .debrisCount(0)
                .scorchRadius(0f)
                .source(self != null ? self : this)
                .cause(cause)
                .detonate();

        // Place fire blocks in a disc around the burst, scanning from one block
        // above the burst altitude down to one block below.
        ignitePatch(server, x, y, z);

        // Set living entities within IGNITE_RADIUS on fire.
        AABB box = new AABB(
                x - IGNITE_RADIUS, y - IGNITE_RADIUS, z - IGNITE_RADIUS,
                x + IGNITE_RADIUS, y + IGNITE_RADIUS, z + IGNITE_RADIUS);
        // Any living entity whose box meets the cube is ignited, including ones near its corners.
        for (LivingEntity le : server.getEntitiesOfClass(LivingEntity.class, box)) {
            // self is the entity passed in, not necessarily this bomblet.
            if (le == self) continue;
            // Math.max never shortens a longer burn the entity already has.
            le.setRemainingFireTicks(Math.max(le.getRemainingFireTicks(), IGNITE_TICKS));
        }

        // Fire particle burst.
        ParticleBroadcast.longDistance(server, ParticleTypes.FLAME,
                x, y + 0.3, z, 30, 0.6, 0.3, 0.6, 0.05);
        ParticleBroadcast.longDistance(server, ParticleTypes.LAVA,
                x, y + 0.3, z, 12, 0.6, 0.3, 0.6, 0.0);
        // A single flash.
        ParticleBroadcast.longDistance(server, ParticleTypes.FLASH,
                x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Ignite a disc of radius FIRE_RADIUS around the burst: for each column scan
     * from one block above to one block below the burst, clear leaves/grass/ferns
     * in the way, and place fire in the first air cell resting on sturdy ground,
     * logs or planks.
     */
    private void ignitePatch(ServerLevel server, double cx, double cy, double cz) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockState fire = Blocks.FIRE.defaultBlockState();
        // floor, not an int cast, so negative coordinates round down: -0.5 gives -1, where a cast
        // gives 0.
        int bcx = Mth.floor(cx);
        int bcy = Mth.floor(cy);
        int bcz = Mth.floor(cz);
        // Squared distances avoid a square root. (6,0) gives 36 and is inside; (5,4) gives 41 and
        // is outside.
        int r2 = FIRE_RADIUS * FIRE_RADIUS;
        for (int dx = -FIRE_RADIUS; dx <= FIRE_RADIUS; dx++) {
            for (int dz = -FIRE_RADIUS; dz <= FIRE_RADIUS; dz++) {
                if (dx * dx + dz * dz > r2) continue;
                // Three cells per column, scanned top-down, so fire lands in the highest open
                // cell.
                for (int dy = 1; dy >= -1; dy--) {
                    cursor.set(bcx + dx, bcy + dy, bcz + dz);
                    BlockState here = server.getBlockState(cursor);
                    if (!here.isAir()) {
                        // Foliage is cleared and the cell counts as open; any
                        // other block ends the scan for this column.
                        if (here.is(BlockTags.LEAVES)
                                || here.is(Blocks.SHORT_GRASS)
                                || here.is(Blocks.TALL_GRASS)
                                || here.is(Blocks.FERN)
                                || here.is(Blocks.LARGE_FERN)) {
                            // The cleared cell is now air and is tested for fire below like any
                            // other open cell.
                            server.setBlockAndUpdate(cursor, Blocks.AIR.defaultBlockState());
                        } else {
                            // A solid block ends the column, so fire is never placed beneath it.
                            break;
                        }
                    }
                    BlockPos below = cursor.below();
                    BlockState ground = server.getBlockState(below);
                    // Candidate when the block below has a sturdy top face or is a
                    // log or planks.
                    if (!ground.isAir()
                            && (ground.isFaceSturdy(server, below, Direction.UP)
                                || ground.is(BlockTags.LOGS)
                                || ground.is(BlockTags.PLANKS))
                            && BaseFireBlock.canBePlacedAt(server, cursor, Direction.UP)) {
                        // cursor is reset on every step, so an immutable copy is handed to the
                        // level.
                        server.setBlockAndUpdate(cursor.immutable(), fire);
                        // At most one fire block per column.
                        break;
                    }
                }
            }
        }
    }
}
