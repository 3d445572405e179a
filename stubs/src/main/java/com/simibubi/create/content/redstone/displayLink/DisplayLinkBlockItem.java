// Stand-in for Create's DisplayLinkBlockItem: used on a block that has a display source, it selects that block
// as the source; used elsewhere with a source selected, it places the Display Link (within range of the source).
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.Create;
import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DisplayLinkBlockItem extends BlockItem {
    public DisplayLinkBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        BlockEntity clicked = context.getLevel().getBlockEntity(context.getClickedPos());
        if (clicked != null && DisplaySource.BY_BLOCK_ENTITY.get(clicked.getType()) != null) {
            stack.set(Create.CLICK_TO_LINK_DATA, context.getClickedPos().immutable());
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }
        BlockPos source = stack.get(Create.CLICK_TO_LINK_DATA);
        int range = DisplayLinkBlock.RANGE;
        if (source == null || source.distSqr(new BlockPlaceContext(context).getClickedPos()) >= range * range) {
            return InteractionResult.FAIL;
        }
        return super.useOn(context);
    }
}
