// Stand-in for Minecraft's BlockPlaceContext: where a block item would place its block — the
// clicked cell if it can be replaced, else the cell next to the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.getClickedPos();
        this.replaceClicked = getLevel().getBlockState(clicked).canBeReplaced();
        this.placePos = replaceClicked ? clicked : clicked.relative(getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return placePos;
    }

    /** The target cell must hold a replaceable block (air, grass, fluid...). */
    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(placePos).canBeReplaced();
    }
}
