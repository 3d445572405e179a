package com.pelbeto.modularordinancelite.modular.assembly;

import com.pelbeto.modularordinancelite.block.MissilePartBlock;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * VLS physical-integrity scan for an assembled missile stack.
 *
 * <h3>Rules</h3>
 * <ol>
 *   <li>Stack has at least 2 segments. Taller stacks are accepted.</li>
 *   <li><b>Every neighbour of every stack segment off the firing axis
 *       is sealed.</b> The neighbour cell must either be another stack
 *       segment or contain a block whose collision shape
 *       {@link net.minecraft.world.level.block.state.BlockState#isCollisionShapeFullBlock fills the cell}.
 *       Slabs, stairs, fences etc. fail.</li>
 *   <li><b>Mouth (the cell one block past the nose along the axis) is
 *       open.</b> It must NOT be a full collision block.</li>
 * </ol>
 *
 * <p>A successful scan carries the mouth and axis in {@link Result}.
 */
public final class VlsCellScan {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private VlsCellScan() {}

    /**
     * Successful VLS-scan payload. {@code mouth} is the cell one block
     * past the nose along the thruster's facing. {@code axis} is that
     * same facing.
     */
    public record Result(net.minecraft.core.BlockPos mouth,
                         net.minecraft.core.Direction axis) {}

    /**
     * Verdict from {@link #scan}. {@link #matched()} true exactly when
     * {@link #cell()} is non-null.
     */
    public record ScanOutcome(@Nullable Result cell, String summary) {
        /**
         * Derived from cell, so a success always carries a Result and a failure never does.
         */
        public boolean matched() { return cell != null; }
        @Nullable public Result cell() { return cell; }
    }

    /**
     * @param level          level the stack sits in
     * @param assembly       assembled missile stack
     * @param thrusterState  BlockState of the thruster — its effective
     *                       facing gives the firing axis
     */
    public static ScanOutcome scan(ServerLevel level,
                                   Assembly assembly,
                                   BlockState thrusterState) {
        int stackSize = assembly.stackSize();
        // Fewer than two segments fails here, before the facing is read or any block is looked up.
        if (stackSize < 2) {
            return fail("stack too short (need >=2 segments, got " + stackSize + ")");
        }

        net.minecraft.core.Direction axis = MissilePartBlock.effectiveFacing(thrusterState);
        // A set is used for the neighbour membership test below. Duplicate positions collapse here
        // but are still visited once per index in the loop.
        java.util.Set<net.minecraft.core.BlockPos> stackSet =
                new java.util.HashSet<>(assembly.stack());

        // Side walls — every neighbour off the firing axis of every stack
        // segment must be another stack segment or a fully-filled
        // collision block.
        for (int i = 0; i < stackSize; i++) {
            net.minecraft.core.BlockPos pos = assembly.stack().get(i);
            for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
                // Both faces along the firing axis are skipped. The nose side is checked as the
                // mouth further down, but the cell behind the first segment is never checked.
                if (d.getAxis() == axis.getAxis()) continue;
                net.minecraft.core.BlockPos np = pos.relative(d);
                // An adjacent stack segment counts as sealed without a block lookup.
                if (stackSet.contains(np)) continue;
                BlockState neighbour = level.getBlockState(np);
                // The first unsealed neighbour ends the scan, so the summary names only one gap.
                if (!isSealedWall(level, np, neighbour)) {
                    return fail(String.format(
                            "side not sealed at %s (stack[%d]=%s, dir=%s) block=%s — needs full collision block",
                            np, i, pos, d, blockId(neighbour)));
                }
            }
        }

        // Mouth must be open / passable — no full-block collision.
        // Air, slabs, stairs pass; full collision cubes are rejected.
        net.minecraft.core.BlockPos noseFront = assembly.stack()
                .get(stackSize - 1).relative(axis);
        // The last stack entry is taken as the nose, so the stack must be ordered with the nose
        // last.
        BlockState noseFrontState = level.getBlockState(noseFront);
        // This is the wall test inverted: slabs and stairs fail as walls but pass as a mouth.
        if (noseFrontState.isCollisionShapeFullBlock(level, noseFront)) {
            return fail(String.format(
                    "mouth blocked at %s (one block past nose along %s) block=%s — must be open/air",
                    noseFront, axis, blockId(noseFrontState)));
        }

        Result result = new Result(noseFront, axis);
        return new ScanOutcome(result, String.format(
                "PASS mouth=%s axis=%s stack=%d positions=%s",
                noseFront, axis, stackSize, assembly.stack()));
    }

    /**
     * A failure carries no Result, so matched() is false and the summary starts with "FAIL".
     */
    private static ScanOutcome fail(String reason) {
        return new ScanOutcome(null, "FAIL " + reason);
    }

    /**
     * A neighbour position counts as a "wall" only if its collision
     * shape fills the entire 1×1×1 cell.
     */
    private static boolean isSealedWall(ServerLevel level,
                                        net.minecraft.core.BlockPos pos,
                                        BlockState state) {
        return state.isCollisionShapeFullBlock(level, pos);
    }

    private static String blockId(BlockState state) {
        return net.minecraft.core.registries.BuiltInRegistries.BLOCK
                .getKey(state.getBlock()).toString();
    }
}
