/*
 * Makes the goggles an item equipped in the head slot. Using it while holding it swaps the held
 * stack with whatever is worn there.
 */
package com.pelbeto.modularordinancelite.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Goggles worn in the head slot; while worn, the engineer HUD inspects the assembly under the
 * crosshair.
 */
public class EngineerGoggles extends Item implements Equipable {
    public EngineerGoggles(Item.Properties props) {
        super(props);
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return EquipmentSlot.HEAD;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The swap target comes from the item's equipment slot, HEAD here, so changing
        // getEquipmentSlot changes where use puts the goggles.
        return swapWithEquipmentSlot(this, level, player, hand);
    }
}
