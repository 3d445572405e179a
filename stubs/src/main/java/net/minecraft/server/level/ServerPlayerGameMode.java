// Stand-in for Minecraft's ServerPlayerGameMode: how the server carries out a player's clicks (use the held item,
// use it on a block, break a block); also pick-block, which the game works out on the client.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Right-click on a block, in the game's order: the block's useItemOn with the stack; on
     * PASS_TO_DEFAULT_BLOCK_INTERACTION with the main hand, the block's useWithoutItem; then the item's useOn.
     * A sneaking player holding anything skips the block, unless the items let sneaking through.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean holding = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()
                || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        boolean bypass = player.getItemInHand(InteractionHand.MAIN_HAND).doesSneakBypassUse(level, hit.getBlockPos(), player)
                && player.getItemInHand(InteractionHand.OFF_HAND).doesSneakBypassUse(level, hit.getBlockPos(), player);
        if (!(player.isShiftKeyDown() && holding && !bypass)) {
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hit);
            if (itemResult.result().consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        if (!stack.isEmpty()) {
            return stack.useOn(new UseOnContext(player, hand, hit));
        }
        return InteractionResult.PASS;
    }

    /**
     * Right-click with the stack in hand, not on a block: the item's use, its result stack put back in the
     * hand. An item that starts being used is then held by ticks until LivingEntity.releaseUsingItem.
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        if (result.getObject() != stack) {
            player.setItemInHand(hand, result.getObject());
        }
        return result.getResult();
    }

    /** The player breaks the block: it is removed, and drops unless the player is in creative (tools are not modelled). */
    public boolean destroyBlock(BlockPos pos) {
        return player.level().destroyBlock(pos, !player.isCreative(), player);
    }

    /** Pick-block (middle click): in creative the block's clone stack goes into the selected slot. */
    public ItemStack pickBlock(BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        ItemStack stack = state.getBlock().getCloneItemStack(player.level(), pos, state);
        if (player.isCreative() && !stack.isEmpty()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        }
        return stack;
    }
}
