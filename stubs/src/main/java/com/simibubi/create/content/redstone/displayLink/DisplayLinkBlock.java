// Stand-in for Create's DisplayLinkBlock: the Display Link block. Placed by its item, it takes the source the
// item selected; its block entity ticks on the server. Also the gatherer notification the mod calls.
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.Create;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DisplayLinkBlock extends Block implements EntityBlock {
    /** How far (blocks, per axis) a Display Link may be from its source. */
    static final int RANGE = 32;

    public DisplayLinkBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return Create.DISPLAY_LINK_BLOCK_ENTITY.create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != Create.DISPLAY_LINK_BLOCK_ENTITY) return null;
        return (tickLevel, tickPos, tickState, be) -> ((DisplayLinkBlockEntity) be).tick();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (level.getBlockEntity(pos) instanceof DisplayLinkBlockEntity link) {
            link.setSourcePos(stack.get(Create.CLICK_TO_LINK_DATA));
        }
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
