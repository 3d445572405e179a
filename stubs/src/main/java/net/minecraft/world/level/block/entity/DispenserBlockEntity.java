// Stand-in for Minecraft's DispenserBlockEntity: the dispenser's nine slots; a dispense takes a random filled one.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Arrays;

public class DispenserBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[9];

    public DispenserBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.DISPENSER, pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        setChanged();
    }

    // A random non-empty slot, or -1 when the dispenser is empty.
    public int getRandomSlot(RandomSource random) {
        int found = -1;
        int seen = 0;
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty() && random.nextInt(++seen) == 0) found = i;
        }
        return found;
    }
}
