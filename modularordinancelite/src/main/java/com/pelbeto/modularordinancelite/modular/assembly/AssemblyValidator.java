package com.pelbeto.modularordinancelite.modular.assembly;

import com.pelbeto.modularordinancelite.block.MissilePartBlock;
import com.pelbeto.modularordinancelite.modular.block.BasicWarheadBlock;
import com.pelbeto.modularordinancelite.modular.block.IronTankBlock;
import com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock;
import com.pelbeto.modularordinancelite.modular.block.SpecialWarheadBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Local-shape validation: does the stack at the thruster's +facing direction form
 * a launchable modular missile?
 */
public final class AssemblyValidator {

    public static final int MIN_TANKS = 1;
    public static final int MAX_TANKS = 5;

    private AssemblyValidator() {}

    public enum Result {
        OK,
        EMPTY,
        NO_THRUSTER,
        NO_TANK,
        NO_WARHEAD,
        FRONT_NOT_WARHEAD,
        REAR_NOT_THRUSTER,
        TOO_MANY_TANKS,
        MIXED_TANK_TIERS,
        EXTRA_PART_IN_BODY,
        MISALIGNED_ORIENTATION;

        public boolean ok() { return this == OK; }
    }

    /**
     * Validate the assembly collected by {@link AssemblyScanner}. Cheap: just block
     * lookups + classification of each position.
     */
    public static Result validate(Level level, Assembly assembly, BlockPos startPos, BlockState startState) {
        // Checks run in a fixed order and the first failure is returned. The trigger uses
        // FRONT_NOT_WARHEAD with a stack size of 1 to recognise an idle lone thruster, so moving
        // checks changes which result callers see.
        int n = assembly.stackSize();
        // An empty stack never reaches the index lookups below.
        if (n == 0) return Result.EMPTY;

        BlockPos rearPos = assembly.stack().get(0);
        Block rear = level.getBlockState(rearPos).getBlock();
        // For a one-block stack the rear and the nose are the same block. A lone thruster passes
        // here and then fails the nose check.
        if (!(rear instanceof IronThrusterBlock)) return Result.REAR_NOT_THRUSTER;

        // Nose must be a warhead block — basic, special, or a seeker head.
        BlockPos frontPos = assembly.stack().get(n - 1);
        Block front = level.getBlockState(frontPos).getBlock();
        if (!isWarheadBlock(front)) return Result.FRONT_NOT_WARHEAD;

        // The thruster and nose take two slots. Example: n=3 gives 1 tank; valid stacks are
        // therefore 3 to 7 blocks long (1 to 5 tanks).
        int tankCount = n - 2;
        if (tankCount < MIN_TANKS) return Result.NO_TANK;
        if (tankCount > MAX_TANKS) return Result.TOO_MANY_TANKS;

        // Everything between rear and nose must be a tank. Tank tiers may be mixed.
        for (int i = 1; i < n - 1; i++) {
            BlockPos p = assembly.stack().get(i);
            Block b = level.getBlockState(p).getBlock();
            // Reached only when the tank count is within range, so every middle slot is checked
            // against a known length.
            if (!(b instanceof IronTankBlock)) return Result.EXTRA_PART_IN_BODY;
        }

        // At least one warhead anywhere in the stack — basic, special, or seeker
        // heads all count.
        if (!hasWarheadSomewhere(level, assembly)) {
            return Result.NO_WARHEAD;
        }

        // Every missile part must face the thruster's forward axis. Uses
        // effectiveFacing so wall-mounted thrusters/pads resolve to the actual launch axis.
        Direction forward = MissilePartBlock.effectiveFacing(startState);
        // Only MissilePartBlock instances are compared. Any other block in the stack is skipped by
        // this check.
        for (BlockPos p : assembly.stack()) {
            BlockState s = level.getBlockState(p);
            if (s.getBlock() instanceof MissilePartBlock && !(MissilePartBlock.effectiveFacing(s) == forward)) {
                return Result.MISALIGNED_ORIENTATION;
            }
        }

        return Result.OK;
    }

    private static boolean hasWarheadSomewhere(Level level, Assembly assembly) {
        for (BlockPos p : assembly.stack()) {
            if (isWarheadBlock(level.getBlockState(p).getBlock())) return true;
        }
        return false;
    }

    /**
     * The nose types accepted here must match the branches in AssemblyTrigger.computeStats. Any
     * accepted block that isn't a seeker or special is cast to BasicWarheadBlock there.
     */
    public static boolean isWarheadBlock(Block block) {
        return block instanceof BasicWarheadBlock || block instanceof SpecialWarheadBlock
            || block instanceof com.pelbeto.modularordinancelite.block.OrdinanceIRSeekerHeadBlock
            || block instanceof com.pelbeto.modularordinancelite.block.OrdinanceAntiRadarSeekerHeadBlock;
    }
}
