package com.pelbeto.modularordinancelite.modular.tier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Shared interact-with-a-block logic for inserting / upgrading / removing the thruster nozzle and
 * tank fuel-core upgrade items. Used by both
 * {@link com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock}
 * and {@link com.pelbeto.modularordinancelite.modular.block.IronTankBlock} so the rules stay in one spot
 *
 * <ul>
 *   <li>Empty hand -> remove current item (if any); it is dropped as an {@link ItemEntity}.</li>
 *   <li>Same kind -> replace; old item flies out as {@link ItemEntity}.</li>
 *   <li>mismatched kind -> no-op.</li>
 *   <li>{@code NOZZLE} + thruster block -> set {@code TIER}.</li>
 *   <li>{@code FUEL_CORE} + tank block -> set {@code TIER}.</li>
 * </ul>
 */

public final class TierUpgradeFlow {

    /** Ordinal of the base tier (no upgrade item installed) for both kinds.*/
    public static final int BASE_ORDINAL = 0;

    private TierUpgradeFlow() {}

    /**
     * Run the upgrade flow for the given player, target state, and held item.
     *
     * @param level level
     * @param pos block position
     * @param state the blockstate
     * @param player the interacting player
     * @param heldStack the player's held stack (may be empty)
     * @param adapter per-block read/write hooks
     * @return handled or not
     */
    public static boolean tryApply(
            Level level,
            BlockPos pos,
            net.minecraft.world.level.block.state.BlockState state,
            Player player,
            ItemStack heldStack,
            BlockAdapter adapter) {

        // Read once up front. Every later comparison and the ejected drop use this value.
        int currentOrdinal = adapter.currentTierOrdinal(state);

        // Remove
        if (heldStack.isEmpty()) {
            // An empty hand on a base-tier block has nothing to remove, so it is reported as not
            // handled.
            if (currentOrdinal == BASE_ORDINAL) return false;
            // Removal resets the block to the base tier and drops the old item. Nothing is taken
            // from the hand.
            applyTierChange(level, pos, state, player, BASE_ORDINAL, currentOrdinal, adapter);
            return true;
        }

        // Any other held item is left to other interaction handling.
        if (!(heldStack.getItem() instanceof TierUpgradeItem upgrade)) return false;
        // A mismatched kind, e.g. a fuel core on a thruster, changes nothing.
        if (upgrade.kind() != adapter.acceptedKind()) return false;

        int newOrdinal;
        if (upgrade.kind() == UpgradeKind.NOZZLE) {
            newOrdinal = upgrade.thrusterTier().ordinal();
        } else {
            newOrdinal = upgrade.tankTier().ordinal();
        }
        // Reapplying the current tier does nothing and keeps the held item.
        if (newOrdinal == currentOrdinal) return false;

        applyTierChange(level, pos, state, player, newOrdinal, currentOrdinal, adapter);

        // Creative players keep the item. Everyone else spends one.
        if (!player.getAbilities().instabuild) {
            heldStack.shrink(1);
        }
        return true;
    }

    /**
     * Set the new tier on the BlockState, spawn the displaced upgrade item (if non-base) as an item
     * entity, and play the upgrade sound.
     *
     * @param level level
     * @param pos block position
     * @param state blockstate
     * @param player interacting player
     * @param newOrdinal new upgrade item ordinal
     * @param currentOrdinal current upgrade item ordinal
     * @param adapter per-block hooks
     */
    private static void applyTierChange(
            Level level,
            BlockPos pos,
            net.minecraft.world.level.block.state.BlockState state,
            Player player,
            int newOrdinal,
            int currentOrdinal,
            BlockAdapter adapter) {

        // Eject displaced upgrade item.
        ItemStack drop = adapter.upgradeItemFor(currentOrdinal);
        // The base tier may map to null or an empty stack, so no drop is spawned.
        if (drop != null && !drop.isEmpty()) {
            spawnDrop(level, pos, drop);
        }

        // Write new tier into the BlockState
        level.setBlock(pos, adapter.withTier(state, newOrdinal), Block.UPDATE_ALL);
        // With a null player, the sound goes to every player nearby, the interacting one included.
        level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1.0F, 1.0F);

        // The chat message is sent only when the interacting player is server-side.
        if (player instanceof ServerPlayer sp) {
            sp.sendSystemMessage(Component.literal("Tier set to " + adapter.tierLabel(newOrdinal)));
        }
    }

    /**
     * Spawn a free-standing {@link ItemEntity} at the centre of the block. Does nothing on the
     * client side.
     *
     * @param level level
     * @param pos block position
     * @param stack displaced upgrade item stack
     */
    private static void spawnDrop(Level level, BlockPos pos, ItemStack stack) {
        // Only the server spawns the entity. On the client, no drop is created.
        if (level.isClientSide) return;
        ItemEntity drop = new ItemEntity(
                level,
                pos.getX() + 0.5,
                pos.getY() + 0.5,
                pos.getZ() + 0.5,
                stack);
        drop.setDefaultPickUpDelay();
        level.addFreshEntity(drop);
    }


    /**
     * Per-block hooks the flow needs.
     */
    public interface BlockAdapter {
        /** Which {@link UpgradeKind} this block accepts. */
        UpgradeKind acceptedKind();

        /** Current upgrade tier ordinal of the target. */
        int currentTierOrdinal(net.minecraft.world.level.block.state.BlockState state);

        /** Return the block's new state with {@code TIER} set to the new ordinal */
        net.minecraft.world.level.block.state.BlockState withTier(
                net.minecraft.world.level.block.state.BlockState state, int newOrdinal);

        /** Item stack to be dropped when the given tier is removed. */
        @Nullable ItemStack upgradeItemFor(int ordinal);

        /** Display label (e.g. "Steel"). */
        String tierLabel(int ordinal);
    }
}
