/*
 * Carves ragged, ellipsoid-shaped craters over many server ticks. enqueue turns a blast's power
 * and blend weight into a radius, vertical extents and a per-tick budget through CraterScaling,
 * then appends a Job to a static FIFO queue that every dimension shares. On each post-tick the
 * head job scans its bounding box from the bottom slice upward, testing a limited number of
 * blocks; once the box is exhausted it runs the canopy sweep and crater fire and leaves the queue.
 */
package com.pelbeto.modularordinancelite.explosion;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Time-sliced crater excavation. Instead of carving every block on the
 * impact tick, a {@link Job} scans the crater bounding box and considers only
 * its quota of blocks each server tick.
 *
 * <p>Each job carries a per-impact noise seed so the edge of the crater is
 * ragged rather than spherical, and runs canopy sweep + fire seeding once the
 * removal pass completes.
 */
@EventBusSubscriber(modid = "modularordinancelite")
public final class CraterCarver {

    /**
     * Flags for setBlock: 18 is vanilla's client-sync bit (2) plus its known-shape bit (16), so
     * clients are updated but neighbours get no shape-update pass.
     */
    private static final int CARVE_FLAGS = 18;
    private static final Deque<Job> JOBS = new ArrayDeque<>();

    private CraterCarver() {
    }

    /**
     * Queues a crater carve. No-ops when the modular blend weight is negligible
     * or the resulting radius is under one block. {@code customWeight} is the
     * 0–1 modular blend; the per-tick budget scales with {@code power}.
     */
    public static void enqueue(ServerLevel level, double x, double y, double z, float power, float customWeight) {
        if (customWeight <= 0.001F) {
            return;
        }
        // Example: power 16 with weight 1 gives radius sqrt(16) × 2.5 = 10, depth down 4.2, depth
        // up max(1, 0.924) = 1, and a budget of 600 + 16 × 8 = 728 blocks per tick.
        float radius = CraterScaling.horizontalRadius(power, customWeight);
        if (radius < 1.0F) {
            return;
        }
        float depthDown = CraterScaling.downwardDepth(radius);
        float depthUp = CraterScaling.upwardDepth(depthDown);
        int budget = CraterScaling.blocksPerTick(power);
        // The seed is drawn once per impact, so a job's rim pattern stays the same across all of
        // its ticks.
        JOBS.add(new Job(
                level.dimension(),
                x, y, z,
                power, customWeight,
                radius, depthDown, depthUp,
                budget,
                level.getRandom().nextLong()));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (JOBS.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        // Drain in FIFO order, with at most two job advances per tick.
        int jobsThisTick = Math.min(JOBS.size(), 2);
        for (int i = 0; i < jobsThisTick && !JOBS.isEmpty(); i++) {
            // The head is removed only when it finishes, so both advances can go to the same job
            // in one tick, which doubles its budget; jobs queued behind it wait until it
            // completes.
            Job job = JOBS.peekFirst();
            if (job == null) {
                break;
            }
            ServerLevel level = server.getLevel(job.dimension);
            // A job whose dimension is not loaded is dropped with no carving and no aftermath.
            if (level == null) {
                JOBS.pollFirst();
                continue;
            }
            if (job.tick(level)) {
                JOBS.pollFirst();
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The queue is static, so without this, jobs from one server run would carry over into the
        // levels of the next.
        JOBS.clear();
    }

    /**
     * Holds one crater's geometry and a resumable scan cursor; tick may be called any number of
     * times and resumes where the previous call stopped.
     */
    private static final class Job {

        private final ResourceKey<Level> dimension;
        private final double cx;
        private final double cy;
        private final double cz;
        private final float power;
        private final float customWeight;
        /**
         * One radius serves both X and Z, so every horizontal slice is a circle.
         */
        private final float radiusX;
        private final float radiusDown;
        private final float radiusUp;
        /**
         * Counts blocks tested, not blocks removed; air and positions outside the shape also use
         * up budget.
         */
        private final int considerPerTick;
        private final long noiseSeed;
        private boolean aftermathDone;

        // Layered iteration state: outer Y slices, per-slice 2D disc scan.
        private final int minY;
        private final int maxY;
        private final int baseX;
        private final int baseZ;
        private int cursorY;
        private int cursorX;
        private int cursorZ;
        private int sliceMinX;
        private int sliceMaxX;
        private int sliceMinZ;
        private int sliceMaxZ;
        private double sliceFalloff;
        private boolean slicePrimed;
        private boolean finished;

        Job(
                ResourceKey<Level> dimension,
                double cx,
                double cy,
                double cz,
                float power,
                float customWeight,
                float radius,
                float depthDown,
                float depthUp,
                int considerPerTick,
                long noiseSeed) {
            this.dimension = dimension;
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;
            this.power = power;
            this.customWeight = customWeight;
            this.radiusX = radius;
            this.radiusDown = depthDown;
            this.radiusUp = depthUp;
            this.considerPerTick = considerPerTick;
            this.noiseSeed = noiseSeed;

            // Example: cy 64.3 with depths 4.2 down and 1 up gives baseY 64, down 5 and up 1, so
            // the scan covers Y 59 to 65.
            int down = Mth.ceil(depthDown);
            int up = Mth.ceil(depthUp);
            int baseY = Mth.floor(cy);
            this.baseX = Mth.floor(cx);
            this.baseZ = Mth.floor(cz);
            this.minY = baseY - down;
            this.maxY = baseY + up;
            this.cursorY = minY;
        }

        /**
         * Advances the job by its per-tick budget; returns true when the crater
         * is fully carved and the aftermath has run.
         */
        boolean tick(ServerLevel level) {
            if (finished) {
                return true;
            }
            int considered = 0;
            // Reused scratch pos — avoids allocating one per carved block.
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // primeSlice either parks the cursor on a non-empty slice or walks cursorY past maxY;
            // the latter means the whole box has been scanned, so the aftermath runs and the loop
            // stops.
            while (considered < considerPerTick && !finished) {
                if (!slicePrimed) {
                    primeSlice();
                    if (cursorY > maxY && !slicePrimed) {
                        finish(level);
                        break;
                    }
                    if (finished) {
                        break;
                    }
                    if (!slicePrimed) {
                        continue;
                    }
                }
                pos.set(cursorX, cursorY, cursorZ);
                tryCarve(level, pos);
                considered++;
                advanceCursor();
            }
            return finished;
        }

        /** Computes the current Y slice's 2D disc and parks the scan cursor at its NW corner. */
        private void primeSlice() {
            while (cursorY <= maxY) {
                // The offset is measured from the block centre, and which side of the impact the
                // slice lies on picks the upper or the lower radius.
                double dy = (cursorY + 0.5d) - cy;
                double ry = dy >= 0 ? radiusUp : radiusDown;
                if (ry < 1.0e-4F) {
                    cursorY++;
                    continue;
                }
                double normY = dy / ry;
                double remaining = 1.0d - normY * normY;
                // Slices at or beyond the ellipsoid's vertical tips have no disc and are skipped
                // without using budget.
                if (remaining <= 0.0d) {
                    cursorY++;
                    continue;
                }
                // Example: radiusX 10, radiusDown 4.2, cy 64.3, cursorY 62 give dy −1.8, normY² ≈
                // 0.184 and a disc radius ≈ 9.04, so sliceR is 10 and the slice spans 21 × 21.
                double sliceRadius = Math.sqrt(remaining) * radiusX;
                int sliceR = Mth.ceil(sliceRadius);
                this.sliceMinX = baseX - sliceR;
                this.sliceMaxX = baseX + sliceR;
                this.sliceMinZ = baseZ - sliceR;
                this.sliceMaxZ = baseZ + sliceR;
                this.sliceFalloff = normY * normY;
                this.cursorX = sliceMinX;
                this.cursorZ = sliceMinZ;
                this.slicePrimed = true;
                return;
            }
        }

        private void finish(ServerLevel level) {
            if (!aftermathDone) {
                ExplosionTerrainEffects.sweepCanopy(
                        level, cx, cy, cz, radiusX,
                        CraterScaling.canopyHeight(power));
                ExplosionTerrainEffects.seedCraterFire(level, cx, cy, cz, radiusX, power);
                aftermathDone = true;
            }
            finished = true;
        }

        private void tryCarve(ServerLevel level, BlockPos pos) {
            double dx = (pos.getX() + 0.5d) - cx;
            double dz = (pos.getZ() + 0.5d) - cz;
            double nx = dx / radiusX;
            double nz = dz / radiusX;
            double horiz2 = nx * nx + nz * nz;
            // The square scanned around the disc includes corners outside the ellipsoid; this
            // normalized squared distance rejects them.
            double dist2 = horiz2 + sliceFalloff;
            if (dist2 > 1.0d) {
                return;
            }

            // Per-block radial hash: the boundary breathes ±~9% so the rim is never perfectly round.
            float edgeNoise = (hash(pos) - 0.5F) * 0.18F;
            float dist = (float) Math.sqrt(dist2);
            // Since dist is already at most 1 here, only negative noise has an effect: it pulls
            // the rim inward by up to about 9%.
            if (dist > 1.0F + edgeNoise) {
                return;
            }

            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                return;
            }
            if (ExplosionTerrainEffects.isCarveProtected(state)) {
                return;
            }

            float blastResistance = state.getBlock().getExplosionResistance();
            if (blastResistance < 0.0F) {
                return;
            }

            float edge = 1.0F - dist;
            // Example: power 16, weight 1 and dist 0.5 give an intensity of 3 to 4, while
            // resistance 6 needs (6 + 0.3) × 0.3 = 1.89, so the block is carved; at dist 0.8 the
            // intensity is 0.48 to 0.64 and the block survives.
            float intensity = power * customWeight * edge * edge * (0.75F + 0.25F * level.random.nextFloat());
            float required = (blastResistance + 0.3F) * 0.3F;
            if (intensity < required) {
                return;
            }

            // Near the rim a block may be swapped for another state instead of removed; a null
            // from mutateCraterBlock falls through to full removal.
            if (dist > 0.82F) {
                BlockState mutated = ExplosionTerrainEffects.mutateCraterBlock(state, edge, level.random);
                if (mutated != null) {
                    level.setBlock(pos, mutated, CARVE_FLAGS);
                    return;
                }
            }

            if (level.random.nextFloat() < CraterScaling.DROP_CHANCE) {
                Block.dropResources(state, level, pos);
            }
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), CARVE_FLAGS);
            ExplosionTerrainEffects.clearUnsupportedAbove(level, pos, 8);
        }

        /** Deterministic per-block value in [0,1], stable for a given job. */
        private float hash(BlockPos pos) {
            // Mixes the packed position with the job seed by xor-shift and multiply, then maps the
            // low 16 bits onto 0 to 1 inclusive, so a given position always gets the same value
            // within one job.
            long h = pos.asLong() ^ noiseSeed;
            h ^= h >>> 33;
            h *= 0xff51afd7ed558ccdL;
            h ^= h >>> 33;
            return (h & 0xFFFFL) / 65535.0F;
        }

        private void advanceCursor() {
            // The scan steps Z fastest, then X, then Y upward; finishing a slice unprimes it so
            // that tick primes the next Y.
            cursorZ++;
            if (cursorZ <= sliceMaxZ) {
                return;
            }
            cursorZ = sliceMinZ;
            cursorX++;
            if (cursorX <= sliceMaxX) {
                return;
            }
            slicePrimed = false;
            cursorY++;
        }
    }
}
