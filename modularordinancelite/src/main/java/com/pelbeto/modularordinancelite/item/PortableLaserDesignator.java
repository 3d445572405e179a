/*
 * Hand-held item that locks a target when a held use is released, and clears the target when used
 * while sneaking. use either clears the target at once or starts a hold. The game then counts
 * timeLeft down from getUseDuration and calls releaseUsing on release, which turns the elapsed
 * ticks into a charge for LaserDesignatorUtil.tryDesignate. isFoil and the tooltip read the target
 * back from the same ItemStack.
 */
package com.pelbeto.modularordinancelite.item;

import com.pelbeto.modularordinancelite.client.tooltip.PartTooltipText;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Hand-held laser designator. Press-and-hold right-click to lock a target; sneak + right-click
 * clears it. The locked target is then applied by right-clicking a Missile Programmer.
 */
public class PortableLaserDesignator extends Item {

    public PortableLaserDesignator(Properties properties) {
        // Each stack holds one item, so each designator stack carries its own stored target.
        super(properties.stacksTo(1));
    }

    /**
     * releaseUsing subtracts timeLeft from this same value, so the two stay in step if it changes.
     */
    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Effectively "forever" — use-release decides whether the target was held long enough.
        return 72_000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Sneak = clear designation
        if (player.isShiftKeyDown()) {
            // Clearing and the action-bar message happen only on the server; sidedSuccess still
            // reports success on the client and consume on the server.
            if (!level.isClientSide) {
                LaserDesignatorUtil.clearTarget(stack);
                player.displayClientMessage(
                        Component.literal("Target cleared")
                                .withStyle(ChatFormatting.YELLOW),
                        true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        // This only starts the hold; the lock is attempted later, in releaseUsing.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Non-player users and client-side calls return without designating.
        if (!(entity instanceof Player player)) return;
        if (level.isClientSide) return;
        if (!(level instanceof ServerLevel)) return;

        // Elapsed hold ticks: after 30 ticks of holding, timeLeft is 71970, so charged is 72000 -
        // 71970 = 30; tryDesignate decides whether that is enough.
        int charged = getUseDuration(stack, entity) - timeLeft;
        LaserDesignatorUtil.tryDesignate(level, player, stack, charged);
    }

    /**
     * The enchantment glint shows exactly while hasTarget reports a stored target.
     */
    @Override
    public boolean isFoil(ItemStack stack) {
        // Subtle visual indicator that the designator has a locked target.
        return LaserDesignatorUtil.hasTarget(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        appendStatusLine(stack, tooltip);

        // Shift selects the numbered full instructions; otherwise a short summary is shown with a
        // hint to hold Shift.
        if (PartTooltipText.shiftHeld()) {
            tooltip.add(Component.literal("How to use").withStyle(ChatFormatting.GOLD));
            tooltip.add(step(1, "Aim at any block you want to hit (up to 1024 blocks)"));
            tooltip.add(step(2, "Hold right-click for ~1.5s to lock the target"));
            tooltip.add(step(3, "Right-click a Missile Programmer to apply"));
            tooltip.add(step(4, "Power the programmer with redstone to launch"));
            tooltip.add(Component.literal("Sneak + right-click to clear the target")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.literal("Aim & hold right-click to lock a target")
                    .withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.literal("Then right-click a Missile Programmer to apply")
                    .withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.literal("Hold ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal("Shift").withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" for full instructions").withStyle(ChatFormatting.DARK_GRAY)));
        }
    }

    private static void appendStatusLine(ItemStack stack, List<Component> tooltip) {
        // If hasTarget is true but getTarget returns null, no status line is added at all.
        if (LaserDesignatorUtil.hasTarget(stack)) {
            double[] t = LaserDesignatorUtil.getTarget(stack);
            if (t != null) {
                // Coordinates round to whole blocks with Math.round: 12.6 becomes 13 and -3.5
                // becomes -3.
                tooltip.add(Component.literal("Locked target: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(String.format("%d, %d, %d",
                                (int) Math.round(t[0]), (int) Math.round(t[1]), (int) Math.round(t[2])))
                                .withStyle(ChatFormatting.AQUA)));
            }
        } else {
            tooltip.add(Component.literal("No target set").withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * step(2, text) yields an indented "  2. " in white, followed by the text in gray.
     */
    private static MutableComponent step(int n, String text) {
        return Component.literal("  " + n + ". ").withStyle(ChatFormatting.WHITE)
                .append(Component.literal(text).withStyle(ChatFormatting.GRAY));
    }
}
