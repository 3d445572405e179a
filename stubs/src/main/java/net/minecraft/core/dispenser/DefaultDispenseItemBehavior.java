// Stand-in for Minecraft's DefaultDispenseItemBehavior: drops one item in front of the dispenser.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        // Only runs execute; the game's dispense then also plays the dispense sound and the smoke
        // animation.
        return execute(source, stack);
    }

    protected ItemStack execute(BlockSource source, ItemStack stack) {
        Direction facing = source.state().getValue(DispenserBlock.FACING);
        ItemStack one = stack.copyWithCount(1);
        stack.shrink(1);
        double x = source.pos().getX() + 0.5 + 0.7 * facing.getStepX();
        double y = source.pos().getY() + 0.5 + 0.7 * facing.getStepY();
        double z = source.pos().getZ() + 0.5 + 0.7 * facing.getStepZ();
        ItemEntity item = new ItemEntity(source.level(), x, y, z, one);
        item.setDeltaMovement(facing.getStepX() * 0.3, facing.getStepY() * 0.3 + 0.1, facing.getStepZ() * 0.3);
        source.level().addFreshEntity(item);
        return stack;
    }
}
