/*
 * Computes material-aware block replacements for large explosions, clears loose blocks above the
 * blast and scatters fire on the crater. scorchReplace and mutateCraterBlock only return a
 * replacement state, or null for no change, and leave placing it to the caller. Both fall back to
 * the chance-gated helpers mutateSand and mutateStone. clearUnsupportedAbove and sweepCanopy write
 * air over blocks chosen by shouldClear, and seedCraterFire writes fire onto the heightmap
 * surface; each of these three is bounded per call by a height, a block cap or both. The class
 * holds no mutable state, and all randomness comes from the passed RandomSource or the level's
 * random.
 */
package com.pelbeto.modularordinancelite.explosion;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Presentation/terrain helpers for massive explosions. Block mutations are
 * material-aware: soft ground scorches, sand turns to sandstone and stone
 * fractures with a random chance.
 */
public final class ExplosionTerrainEffects {

    /**
     * Most blocks one sweepCanopy call may turn to air; once reached, all three nested loops stop
     * scanning.
     */
    private static final int CANOPY_BLOCK_CAP = 400;
    /**
     * Ceiling for the power-scaled fire cap in seedCraterFire; any power of about 36.7 or more
     * hits it.
     */
    private static final int FIRE_BLOCK_CAP = 48;

    private ExplosionTerrainEffects() {
    }

    // -------------------------------------------------------------------------
    // Scorch carpet (soft materials)
    // -------------------------------------------------------------------------

    /**
     * Soft-material conversion for carpet scorch. Snow is removed, sand and stone
     * are mutated by chance; returns null when nothing changes.
     * Threshold {@code t} favors coarse dirt near ground zero.
     */
    @Nullable
    public static BlockState scorchReplace(BlockState state, double t, RandomSource random) {
        // The first matching case wins, so the chance-based sand and stone rolls happen only for
        // blocks that no fixed soil or snow case claimed. Example: grass at t = 0.2 becomes coarse
        // dirt, and at t = 0.5 it becomes plain dirt.
        if (state.is(Blocks.GRASS_BLOCK)) {
            return (t < 0.25 ? Blocks.COARSE_DIRT : Blocks.DIRT).defaultBlockState();
        }
        if (state.is(Blocks.DIRT)) {
            return (t < 0.3 ? Blocks.COARSE_DIRT : Blocks.PODZOL).defaultBlockState();
        }
        // Podzol at t of 0.3 or more matches nothing further down, being neither sand-tagged nor
        // fracturable stone, so the method returns null for it.
        if (state.is(Blocks.PODZOL) && t < 0.3) {
            return Blocks.COARSE_DIRT.defaultBlockState();
        }
        if (state.is(Blocks.MYCELIUM)) {
            return Blocks.COARSE_DIRT.defaultBlockState();
        }
        if (state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.SNOW) || state.is(Blocks.POWDER_SNOW)) {
            return Blocks.AIR.defaultBlockState();
        }
        // Soft ground uses fixed odds: 55% for sand to harden and 35% for listed stone to
        // fracture.
        BlockState sandMut = mutateSand(state, 0.55F, random);
        if (sandMut != null) {
            return sandMut;
        }
        BlockState stoneMut = mutateStone(state, 0.35F, random);
        if (stoneMut != null) {
            return stoneMut;
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Crater shell / impact (hard materials)
    // -------------------------------------------------------------------------

    /**
     * Hard-surface fracture. {@code edge} is normalized distance from ground
     * zero (0 = center, 1 = crater edge); the chance for sand and stone to
     * mutate grows toward the edge.
     */
    @Nullable
    public static BlockState mutateCraterBlock(BlockState state, float edge, RandomSource random) {
        // Squaring keeps the odds low near the center and raises them quickly near the rim. Edge 0
        // gives 0.25 for sand and 0.2 for stone, edge 0.5 gives 0.3625 for both, and edge 1 gives
        // 0.7 and 0.85. Edge is not clamped, so an edge of about 1.11 or more pushes the stone
        // chance to 1 or higher.
        float fracture = edge * edge;
        BlockState sandMut = mutateSand(state, 0.25F + 0.45F * fracture, random);
        if (sandMut != null) {
            return sandMut;
        }
        BlockState stoneMut = mutateStone(state, 0.2F + 0.65F * fracture, random);
        if (stoneMut != null) {
            return stoneMut;
        }
        return null;
    }

    /**
     * Returns a fractured stone state for supported stone types with a high chance.
     */
    @Nullable
    public static BlockState mutateImpactStone(BlockState state, RandomSource random) {
        // A supported stone stays unchanged, giving null, only when nextFloat rolls 0.95 or more;
        // any other state always gives null.
        return mutateStone(state, 0.95F, random);
    }

    /**
     * Because nextFloat lies in [0, 1), a chance of 0 never mutates and a chance of 1 or more
     * always does. Red sand becomes red sandstone, and every other sand-tagged block becomes plain
     * sandstone.
     */
    @Nullable
    private static BlockState mutateSand(BlockState state, float chance, RandomSource random) {
        if (!state.is(BlockTags.SAND) || random.nextFloat() >= chance) {
            return null;
        }
        return state.is(Blocks.RED_SAND) ? Blocks.RED_SANDSTONE.defaultBlockState()
                : Blocks.SANDSTONE.defaultBlockState();
    }

    /**
     * Two rolls: the first decides whether the block changes, the second picks the result. On the
     * 50% branch, deepslate becomes cobbled deepslate, tuff becomes cobblestone and the rest
     * become gravel; otherwise deepslate becomes cobbled deepslate and everything else
     * cobblestone.
     */
    @Nullable
    private static BlockState mutateStone(BlockState state, float chance, RandomSource random) {
        if (!isFracturableStone(state) || random.nextFloat() >= chance) {
            return null;
        }
        if (random.nextFloat() < 0.5F) {
            if (state.is(Blocks.DEEPSLATE)) {
                return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            }
            if (state.is(Blocks.TUFF)) {
                return Blocks.COBBLESTONE.defaultBlockState();
            }
            return Blocks.GRAVEL.defaultBlockState();
        }
        if (state.is(Blocks.DEEPSLATE)) {
            return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        }
        return Blocks.COBBLESTONE.defaultBlockState();
    }

    /**
     * The stone-crush and fragment stone-ash entries in MaterialReactions use this as their match
     * test, so editing the list also changes which blocks those reactions respond to.
     */
    public static boolean isFracturableStone(BlockState state) {
        return state.is(Blocks.STONE)
                || state.is(Blocks.COBBLESTONE)
                || state.is(Blocks.COBBLED_DEEPSLATE)
                || state.is(Blocks.DEEPSLATE)
                || state.is(Blocks.TUFF)
                || state.is(Blocks.CALCITE)
                || state.is(Blocks.ANDESITE)
                || state.is(Blocks.DIORITE)
                || state.is(Blocks.GRANITE);
    }

    // -------------------------------------------------------------------------
    // Cleanup
    // -------------------------------------------------------------------------

    /**
     * Walks up from a carved block (up to {@code maxUp} blocks) and clears
     * foliage and unsupported blocks, stopping at the first block that stays.
     */
    public static void clearUnsupportedAbove(ServerLevel level, BlockPos carved, int maxUp) {
        // Scanning starts one block above the carved position. maxUp counts every position
        // visited, air included, so a maxUp of 0 or less does nothing.
        BlockPos.MutableBlockPos cursor = carved.mutable().move(Direction.UP);
        for (int i = 0; i < maxUp; i++) {
            BlockState state = level.getBlockState(cursor);
            if (state.isAir()) {
                cursor.move(Direction.UP);
                continue;
            }
            // shouldClear treats a block with air below as clearable. So once a position here has
            // been cleared or skipped as air, each later non-air block has air under it, and only
            // a carve-protected block can end the walk early.
            if (!shouldClear(level, cursor, state)) {
                break;
            }
            // UPDATE_CLIENTS alone sends the change to clients without notifying neighbouring
            // blocks.
            level.setBlock(cursor, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            cursor.move(Direction.UP);
        }
    }

    /**
     * Clears foliage and unsupported blocks in a column of the given radius
     * above the affected ground, capped per call.
     */
    public static void sweepCanopy(ServerLevel level, double x, double y, double z,
                                   double radius, int upBlocks) {
        if (radius <= 0.0 || upBlocks <= 0) {
            return;
        }
        int cap = CANOPY_BLOCK_CAP;
        int cleared = 0;
        // Columns lie on a disc around the floored center. With radius 2.5, r is 3 and r2 is 6.25,
        // so offset (2, 1) with 5 is inside and offset (2, 2) with 8 is skipped.
        int r = (int) Math.ceil(radius);
        double r2 = radius * radius;
        int baseY = Mth.floor(y);
        int topY = baseY + upBlocks;

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r && cleared < cap; dx++) {
            for (int dz = -r; dz <= r && cleared < cap; dz++) {
                if (dx * dx + dz * dz > r2) {
                    continue;
                }
                int cx = Mth.floor(x) + dx;
                int cz = Mth.floor(z) + dz;
                for (int cy = baseY + 1; cy <= topY && cleared < cap; cy++) {
                    cursor.set(cx, cy, cz);
                    BlockState state = level.getBlockState(cursor);
                    // Protected or surviving blocks are skipped, not treated as a stop. As in
                    // clearUnsupportedAbove, each cleared block leaves air under the next one, so
                    // a column is emptied upward until the next carve-protected block.
                    if (state.isAir() || !shouldClear(level, cursor, state)) {
                        continue;
                    }
                    level.setBlock(cursor, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    cleared++;
                }
            }
        }
    }

    /**
     * Protection is checked first, so nothing in isCarveProtected is ever cleared. Foliage matched
     * by tag, class or listed block is cleared outright; any other block is cleared when air lies
     * below it or canSurvive rejects its position.
     */
    private static boolean shouldClear(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.isAir() || isCarveProtected(state)) {
            return false;
        }
        if (state.is(BlockTags.LEAVES) || state.is(BlockTags.FLOWERS) || state.is(BlockTags.CROPS)
                || state.is(BlockTags.SWORD_EFFICIENT)
                || state.getBlock() instanceof BushBlock) {
            return true;
        }
        if (state.is(Blocks.TALL_GRASS) || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.FERN)
                || state.is(Blocks.LARGE_FERN) || state.is(Blocks.DEAD_BUSH)
                || state.is(Blocks.SUGAR_CANE) || state.is(Blocks.CACTUS)
                || state.is(Blocks.BAMBOO) || state.is(Blocks.BAMBOO_SAPLING)) {
            return true;
        }
        BlockState below = level.getBlockState(pos.below());
        if (below.isAir()) {
            return true;
        }
        return !state.canSurvive(level, pos);
    }

    // -------------------------------------------------------------------------
    // Post-blast fire
    // -------------------------------------------------------------------------

    /**
     * Places sparse fire on the crater surface, thinning out toward the rim.
     * Capped so a single call never places more than a few dozen fire blocks.
     */
    public static void seedCraterFire(ServerLevel level, double x, double y, double z,
                                      double radius, float power) {
        if (radius <= 0.0) {
            return;
        }
        // Power 10 gives 4 + 12 = 16 fires at most, and power 0 or below gives 4. Power 40 would
        // give 52 and is clamped to 48.
        int cap = (int) Mth.clamp(4.0F + power * 1.2F, 4.0F, FIRE_BLOCK_CAP);
        int placed = 0;
        int r = (int) Math.ceil(radius);
        double r2 = radius * radius;
        // Power 10 gives 0.14; power 45 or more reaches the 0.35 ceiling.
        float baseChance = Mth.clamp(0.08F + power * 0.006F, 0.08F, 0.35F);

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r && placed < cap; dx++) {
            for (int dz = -r; dz <= r && placed < cap; dz++) {
                double d2 = dx * dx + dz * dz;
                if (d2 > r2) {
                    continue;
                }
                // t is the squared normalized distance: 0 at the center, 1 on the rim. Past t =
                // 0.55, a column is dropped with probability t - 0.55, which reaches 0.45 at the
                // rim.
                double t = d2 / r2;
                if (t > 0.55 && level.random.nextDouble() < t - 0.55) {
                    continue;
                }
                int cx = Mth.floor(x) + dx;
                int cz = Mth.floor(z) + dz;
                // The heightmap gives the first free height above the top motion-blocking non-leaf
                // block, so subtracting 1 gives that block's own Y.
                int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz) - 1;
                // Skips columns whose surface rises more than radius + 2 blocks above the blast
                // height, and columns with no block at all.
                if (surfaceY > y + radius + 2.0 || surfaceY < level.getMinBuildHeight()) {
                    continue;
                }
                cursor.set(cx, surfaceY, cz);
                BlockState floor = level.getBlockState(cursor);
                if (!floor.isFaceSturdy(level, cursor, Direction.UP) || floor.is(Blocks.FIRE)) {
                    continue;
                }
                cursor.move(Direction.UP);
                BlockState above = level.getBlockState(cursor);
                // The space above must be air or already fire; rewriting existing fire still
                // counts toward the cap.
                if (!above.isAir() && !above.is(Blocks.FIRE)) {
                    continue;
                }
                // The odds fall linearly to half at the rim. With power 10, a column at t = 0.8
                // passes the thinning roll 75% of the time and then gets fire with 0.14 × 0.6 =
                // 0.084.
                if (level.random.nextFloat() >= baseChance * (1.0F - (float) t * 0.5F)) {
                    continue;
                }
                level.setBlock(cursor, Blocks.FIRE.defaultBlockState(), Block.UPDATE_CLIENTS);
                placed++;
            }
        }
    }

    /**
     * Blocks we refuse to carve: bedrock, barriers, portals and command or
     * structure infrastructure.
     */
    public static boolean isCarveProtected(BlockState state) {
        // shouldClear calls this first, so these blocks are never removed by the canopy sweep or
        // the upward cleanup.
        return state.is(Blocks.BEDROCK) || state.is(Blocks.BARRIER)
                || state.is(Blocks.END_PORTAL) || state.is(Blocks.END_PORTAL_FRAME)
                || state.is(Blocks.NETHER_PORTAL) || state.is(Blocks.COMMAND_BLOCK)
                || state.is(Blocks.CHAIN_COMMAND_BLOCK) || state.is(Blocks.REPEATING_COMMAND_BLOCK)
                || state.is(Blocks.STRUCTURE_BLOCK) || state.is(Blocks.JIGSAW);
    }
}
