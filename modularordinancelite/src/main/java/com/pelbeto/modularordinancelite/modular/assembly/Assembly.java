package com.pelbeto.modularordinancelite.modular.assembly;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * The "stack" — an ordered list of part positions extending from a thruster along its
 * forward axis. Index 0 is the thruster; each subsequent index is a part further along the axis.
 */
public record Assembly(List<BlockPos> stack) {

    /**
     * Size is at least 1 when built by AssemblyScanner.scan, because the thruster is always added
     * first.
     */
    public int stackSize() {
        return stack.size();
    }
}
