package com.pelbeto.modularordinancelite.modular.assembly;

import com.pelbeto.modularordinancelite.block.MissilePartBlock;
import com.pelbeto.modularordinancelite.block.OrdinanceAntiRadarSeekerHeadBlock;
import com.pelbeto.modularordinancelite.block.OrdinanceIRSeekerHeadBlock;
import com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock;
import com.pelbeto.modularordinancelite.modular.block.ModularMissileBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Builds an {@link Assembly} from a thruster position by walking the forward axis (facing)
 * through any contiguous modular parts. Hard cap {@link #MAX_STACK} as a runaway guard.
 */
public final class AssemblyScanner {

    public static final int MAX_STACK = 64;

    private AssemblyScanner() {}

    /**
     * Walk the assembly and return the rear thruster's pos, or null if the given
     * pos doesn't belong to a valid contiguous stack rooted at a thruster.
     */
    @Nullable
    public static BlockPos resolveThrusterPos(Level level, BlockPos partPos) {
        BlockState state = level.getBlockState(partPos);
        Block block = state.getBlock();
        // Anything that is not a stack participant is rejected before any walking starts.
        if (!isModularPart(block)) return null;

        // If the block IS a thruster, it is its own answer
        if (block instanceof IronThrusterBlock) {
            return partPos.immutable();
        }

        // Otherwise walk backward (against facing) until we find a thruster or run out
        Direction backward = MissilePartBlock.effectiveFacing(state).getOpposite();
        BlockPos cursor = partPos;
        // The walk is capped at MAX_STACK steps. A longer line of parts with no thruster in reach
        // gives null even if a thruster lies further back.
        for (int i = 0; i < MAX_STACK; i++) {
            BlockPos prev = cursor.relative(backward);
            Block prevBlock = level.getBlockState(prev).getBlock();
            // This check comes before isModularPart so that finding a thruster ends the walk right
            // away.
            if (prevBlock instanceof IronThrusterBlock) {
                return prev.immutable();
            }
            // A single non-part block between this part and the thruster breaks the link.
            if (!isModularPart(prevBlock)) return null; // gap before any thruster
            cursor = prev;
        }
        return null;
    }

    /** Build the assembly starting at a known rear thruster. */
    public static Assembly scan(Level level, BlockPos thrusterPos, BlockState thrusterState) {
        // The forward axis comes from the thruster's facing alone. Parts in front are taken
        // whatever their own facing.
        Direction forward = MissilePartBlock.effectiveFacing(thrusterState);

        List<BlockPos> stack = new ArrayList<>();
        // Immutable copies are stored so that later cursor changes cannot alter the list.
        stack.add(thrusterPos.immutable());

        BlockPos cursor = thrusterPos.relative(forward);
        // At most MAX_STACK parts are added after the thruster, so the list holds up to 65
        // positions.
        for (int i = 0; i < MAX_STACK; i++) {
            Block b = level.getBlockState(cursor).getBlock();
            // The first non-part block ends the stack. Parts beyond a gap are not included.
            if (!isModularPart(b)) break;
            stack.add(cursor.immutable());
            cursor = cursor.relative(forward);
        }
        return new Assembly(stack);
    }

    /** Whether a block counts as a contiguous-stack participant: modular missile blocks and
     *  the IR / anti-radar seeker heads. */
    public static boolean isModularPart(Block block) {
        return block instanceof ModularMissileBlock
                || block instanceof OrdinanceIRSeekerHeadBlock
                || block instanceof OrdinanceAntiRadarSeekerHeadBlock;
    }
}
