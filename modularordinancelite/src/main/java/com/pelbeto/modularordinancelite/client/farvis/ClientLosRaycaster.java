package com.pelbeto.modularordinancelite.client.farvis;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * Hierarchical raycaster operating over the client's loaded blocks. Decides whether {@code to}
 * is in line of sight from {@code from}.
 *
 * <p>Three phases of marching:
 * <ol>
 *   <li>Step 50 blocks at a time. The first occluding sample ends the traversal.</li>
 *   <li>Step 10 blocks.</li>
 *   <li>Step 2 blocks.</li>
 * </ol>
 * Total worst-case steps for 7000 blocks: 140 + 700 + 3500 = 4340, all sampled via {@link ClientLevel}.
 */
public final class ClientLosRaycaster {

    /** Step size in blocks per sampling pass. Coarser to finer. */
    private static final double PHASE_1_STEP = 50.0;
    private static final double PHASE_2_STEP = 10.0;
    private static final double PHASE_3_STEP = 2.0;

    /** Reusable mutable position to avoid per-step allocations. */
    private static final BlockPos.MutableBlockPos SCRATCH = new BlockPos.MutableBlockPos();

    private ClientLosRaycaster() {
    }

    /**
     * @param level the current client world.
     * @param from  ray origin.
     * @param to    ray end.
     * @return true iff no sampled position holds a non-air block that occludes. Returns false on
     *         the first occluding block hit.
     */
    public static boolean hasLineOfSight(ClientLevel level, Vec3 from, Vec3 to) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        double total = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (total < 1.0e-3) return true; // degenerate; treat as visible
        // Unit direction, so d in firstHit is a distance in blocks.
        double inv = 1.0 / total;
        double ux = dx * inv;
        double uy = dy * inv;
        double uz = dz * inv;

        // Phase 1: 50-block steps.
        if (firstHit(level, from, ux, uy, uz, total, PHASE_1_STEP)) return false;
        // Phase 2: 10-block steps.
        if (firstHit(level, from, ux, uy, uz, total, PHASE_2_STEP)) return false;
        // Phase 3: 2-block steps.
        if (firstHit(level, from, ux, uy, uz, total, PHASE_3_STEP)) return false;

        return true; // no occluding blocks along the ray.
    }

    /** Walks the ray at {@code step} blocks; returns true on first occluding sample. */
    private static boolean firstHit(ClientLevel level,
                                    Vec3 from, double ux, double uy, double uz,
                                    double total, double step) {
        // Samples start at the origin's block and stop at least one step short of the end. A ray
        // shorter than the step takes no samples in that phase.
        for (double d = 0.0; d <= total - step; d += step) {
            int bx = (int) Math.floor(from.x + ux * d);
            int by = (int) Math.floor(from.y + uy * d);
            int bz = (int) Math.floor(from.z + uz * d);
            // Shared static scratch, so calls must not run concurrently.
            SCRATCH.set(bx, by, bz);
            // Samples below or above the build limits count as clear.
            if (by < level.getMinBuildHeight() || by >= level.getMaxBuildHeight()) continue;
            // Use loaded-chunk lookup; an unloaded chunk is treated as non-occluding.
            int cx = bx >> 4, cz = bz >> 4;
            LevelChunk chunk = level.getChunkSource().getChunk(cx, cz, false);
            if (chunk == null) continue;
            BlockState state = chunk.getBlockState(SCRATCH);
            if (!state.isAir() && state.canOcclude()) {
                return true;
            }
        }
        return false;
    }
}
