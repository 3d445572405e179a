package com.pelbeto.modularordinancelite.compat.sable;

import dev.ryanhcode.sable.companion.SableCompanion;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves world-space positions for positions that may lie inside a Sable sub-level.
 */
public final class SableWorldPos {
    private SableWorldPos() {
    }

    /** Projects a position out of any Sable sub-level into world space. */
    public static Vec3 worldPosition(Level level, Vec3 localPos) {
        return SableCompanion.INSTANCE.projectOutOfSubLevel(level, localPos);
    }

    /** Projected world center of the given block position. */
    public static Vec3 blockWorldCenter(Level level, BlockPos pos) {
        return worldPosition(level, Vec3.atCenterOf(pos));
    }

    /** Sable-aware squared distance from a point to the projected center of a block. */
    public static double distanceSquared(Level level, Vec3 worldFrom, BlockPos localPos) {
        // Distance is measured to the projected block center, so a block inside a sub-level is
        // compared where it appears in the world, not at its local coordinates.
        return SableCompanion.INSTANCE.distanceSquaredWithSubLevels(
                level, worldFrom, blockWorldCenter(level, localPos));
    }
}
