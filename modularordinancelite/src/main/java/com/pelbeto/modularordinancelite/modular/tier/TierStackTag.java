package com.pelbeto.modularordinancelite.modular.tier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Carries a part's tier ordinal on its item stack (custom data), so a picked or broken part places
 * again at the same tier.
 */
public final class TierStackTag {
    private static final String KEY_TIER = "modular_tier";

    private TierStackTag() {
    }

    public static void write(ItemStack stack, int ordinal) {
        CustomData existing = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        tag.putInt(KEY_TIER, ordinal);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** @return the stored ordinal, or 0 when the stack carries none */
    public static int read(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? 0 : data.copyTag().getInt(KEY_TIER);
    }
}
