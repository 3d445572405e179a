// Stand-in for Create's DisplayLinkBlock: only the gatherer notification the mod calls.
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class DisplayLinkBlock {
    /** How far (blocks, per axis) a Display Link may be from its source. */
    private static final int RANGE = 32;

    private DisplayLinkBlock() {
    }

    /** Display Links reading from pos update now instead of waiting for their passive refresh. */
    public static void notifyGatherers(Level level, BlockPos pos) {
        int minCx = (pos.getX() - RANGE) >> 4;
        int maxCx = (pos.getX() + RANGE) >> 4;
        int minCz = (pos.getZ() - RANGE) >> 4;
        int maxCz = (pos.getZ() + RANGE) >> 4;
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                if (!level.hasChunk(cx, cz)) continue;
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    if (be instanceof DisplayLinkBlockEntity link && pos.equals(link.getSourcePos())) {
                        link.updateGatheredData();
                    }
                }
            }
        }
    }
}
