// Stand-in for Minecraft's Equipable: an item worn in an equipment slot; using it swaps it with
// what is worn there.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    /** Puts the held stack on and the previously worn stack (if any) into the hand. */
    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player,
                                                                     InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = getEquipmentSlot();
        ItemStack worn = player.getItemBySlot(slot);
        if (ItemStack.matches(held, worn)) {
            return InteractionResultHolder.fail(held);
        }
        player.setItemSlot(slot, held.copy());
        ItemStack inHand = !worn.isEmpty() ? worn : player.isCreative() ? held : ItemStack.EMPTY;
        player.setItemInHand(hand, inHand);
        return InteractionResultHolder.sidedSuccess(inHand, level.isClientSide);
    }
}
