package com.pelbeto.modularordinancelite.modular.tier;

import com.pelbeto.modularordinancelite.modular.block.IronTankBlock;
import com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock;
import com.pelbeto.modularordinancelite.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.OptionalDispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredItem;

import org.jetbrains.annotations.Nullable;

/**
 * Dispenses {@link TierUpgradeItem} onto the block in front of a Dispenser, so a
 * {@link com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock} or
 * {@link com.pelbeto.modularordinancelite.modular.block.IronTankBlock} can be upgraded
 * without a player interacting with it.
 *
 * <p>This is the dispenser counterpart of {@link TierUpgradeFlow}, which handles player interaction.
 * The previously installed item is spawned as a free-standing {@link ItemEntity} at the target block.</p>
 *
 * <p>Targeting mirrors item dispensing: the item goes in the direction the dispenser faces,
 * one block away, and only takes effect where the target block is the matching iron block for the
 * upgrade kind. A successful upgrade consumes the dispensed item.</p>
 */
public final class TierUpgradeDispenseBehavior extends OptionalDispenseItemBehavior {

    @Override
    protected ItemStack execute(BlockSource source, ItemStack stack) {
        // Non-upgrade items report failure and are returned unchanged.
        if (!(stack.getItem() instanceof TierUpgradeItem upgrade)) {
            setSuccess(false);
            return stack;
        }
        ServerLevel level = source.level();
        Direction facing = source.state().getValue(DispenserBlock.FACING);
        // The target is the block directly in front of the dispenser face.
        BlockPos targetPos = source.pos().relative(facing);
        BlockState targetState = level.getBlockState(targetPos);

        boolean handled = false;
        // The upgrade kind must match the block: a nozzle only works on a thruster and a fuel core
        // only on a tank. Anything else leaves handled false.
        if (upgrade.kind() == UpgradeKind.NOZZLE
                && targetState.getBlock() instanceof IronThrusterBlock) {
            handled = applyUpgrade(level, targetPos, targetState,
                    targetState.getValue(IronThrusterBlock.TIER).ordinal(),
                    upgrade.thrusterTier().ordinal(),
                    targetState.setValue(IronThrusterBlock.TIER, upgrade.thrusterTier()),
                    ord -> ord == TierUpgradeFlow.BASE_ORDINAL ? null
                            : new ItemStack(ModItems.NOZZLES[ord].get()),
                    upgrade.thrusterTier().label);
        } else if (upgrade.kind() == UpgradeKind.FUEL_CORE
                && targetState.getBlock() instanceof IronTankBlock) {
            handled = applyUpgrade(level, targetPos, targetState,
                    targetState.getValue(IronTankBlock.TIER).ordinal(),
                    upgrade.tankTier().ordinal(),
                    targetState.setValue(IronTankBlock.TIER, upgrade.tankTier()),
                    ord -> ord == TierUpgradeFlow.BASE_ORDINAL ? null
                            : new ItemStack(ModItems.FUEL_CORES[ord].get()),
                    upgrade.tankTier().label);
        }

        setSuccess(handled);
        if (handled) {
            // The dispensed item is used up only when the tier actually changed.
            stack.shrink(1);
        }
        return stack;
    }

    /**
     * Swap the target block to the new tier, eject the displaced upgrade item as an item entity
     * (skipped for the base tier, which has no item to drop), and play the upgrade
     * sound. No-op when the requested tier already matches.
     *
     * @param level          level
     * @param pos            target position
     * @param oldState       target state
     * @param currentOrdinal current installed upgrade ordinal
     * @param newOrdinal     new upgrade ordinal
     * @param newState       new target state
     * @param lookup         item lookup
     * @param newLabel       new upgrade label
     * @return whether the tier was changed
     */
    private static boolean applyUpgrade(ServerLevel level, BlockPos pos, BlockState oldState,
                                        int currentOrdinal, int newOrdinal, BlockState newState,
                                        UpgradeItemLookup lookup, String newLabel) {
        // Same tier: no drop, no block change and no sound. The dispenser keeps its item.
        if (currentOrdinal == newOrdinal) return false;
        ItemStack drop = lookup.get(currentOrdinal);
        if (drop != null && !drop.isEmpty()) {
            // The old item is spawned at the block centre with the normal pickup delay.
            ItemEntity ent = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5,
                    pos.getZ() + 0.5, drop);
            ent.setDefaultPickUpDelay();
            level.addFreshEntity(ent);
        }
        // The drop is computed from the old ordinal before the block state is replaced.
        level.setBlock(pos, newState, Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1.0f, 1.0f);
        return newLabel != null;
    }

    /**
     * Maps a tier ordinal to its upgrade item, or {@code null} for the base tier.
     */
    @FunctionalInterface
    private interface UpgradeItemLookup {
        @Nullable
        ItemStack get(int ordinal);
    }

    /**
     * Registers this behaviour for every tier upgrade item.
     */
    public static void registerAll() {
        // One instance serves every nozzle and fuel-core item.
        TierUpgradeDispenseBehavior behavior = new TierUpgradeDispenseBehavior();
        for (DeferredItem<TierUpgradeItem> holder : ModItems.NOZZLES) {
            DispenserBlock.registerBehavior(holder.get(), behavior);
        }
        for (DeferredItem<TierUpgradeItem> holder : ModItems.FUEL_CORES) {
            DispenserBlock.registerBehavior(holder.get(), behavior);
        }
    }
}
