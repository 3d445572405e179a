/*
 * Item that charges like a bow. On release on the server, it asks LaserDesignatorUtil to designate
 * a target based on the charge time. If a target is then stored on the stack, it writes those
 * coordinates into each linked MissileProgrammerBlockEntity. The stack holds the links and the
 * target, and this class reads and changes them only through LaserDesignatorUtil. The tooltip and
 * glint show the stored target and the link count.
 */
package com.pelbeto.modularordinancelite.item;

import com.pelbeto.modularordinancelite.client.tooltip.PartTooltipText;
import com.pelbeto.modularordinancelite.modular.block.MissileProgrammerBlock;
import com.pelbeto.modularordinancelite.modular.blockentity.MissileProgrammerBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.Vec3;

/**
 * Laser designator. Hold to charge, release = designate the current look target and
 * transmit it to every linked programmer currently within {@link #MAX_LINK_RANGE}
 * blocks of the player. Sneak + use clears the locked target.
 */
public class LinkedLaserDesignator extends Item {
	/** Maximum distance at which the designator can transmit a target to a linked programmer. */
	private static final double MAX_LINK_RANGE = 1024d;

	public LinkedLaserDesignator(Properties properties) {
		super(properties.stacksTo(1));
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		// 72000 ticks means the use never ends by itself, so releaseUsing gets the remaining time.
		return 72000;
	}

	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.BOW;
	}

	/** Sneak-clicking a missile programmer reaches the programmer, which unlinks it. */
	@Override
	public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
		// True only for programmer blocks: a sneaking player's click then reaches the block, and
		// the target-clearing branch in use does not run.
		return level.getBlockState(pos).getBlock() instanceof MissileProgrammerBlock;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);

		if (player.isShiftKeyDown()) {
			if (!level.isClientSide) {
				LaserDesignatorUtil.clearTarget(stack);
				player.displayClientMessage(Component.literal("Target cleared").withStyle(ChatFormatting.YELLOW), true);
			}
			// success on the client and consume on the server.
			return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
		}

		// Starts the hold; the result is handled in releaseUsing, not here.
		player.startUsingItem(hand);
		return InteractionResultHolder.consume(stack);
	}

	@Override
	public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		if (!(entity instanceof Player player)) return;
		if (level.isClientSide) return;
		if (!(level instanceof ServerLevel server)) return;

		// Charge in ticks: released with 71970 left gives 30 ticks, about the 1.5 s the tooltip
		// gives. The threshold is checked in tryDesignate.
		int charged = getUseDuration(stack, entity) - timeLeft;
		if (!LaserDesignatorUtil.tryDesignate(level, player, stack, charged)) return;

		double[] target = LaserDesignatorUtil.getTarget(stack);
		// A designation that leaves no stored target sends nothing.
		if (target == null) return;

		pushToLinkedProgrammers(server, player, stack, target);
	}

	private void pushToLinkedProgrammers(ServerLevel server, Player player, ItemStack stack, double[] target) {
		List<long[]> links = LaserDesignatorUtil.getLinks(stack);
		if (links.isEmpty()) {
			player.displayClientMessage(Component.literal("No linked programmers").withStyle(ChatFormatting.YELLOW), true);
			return;
		}

		int programmed = 0;
		int outOfRange = 0;
		int missing = 0;
		for (long[] pos : links) {
			// Each link is a long triple narrowed to int coordinates.
			BlockPos bp = new BlockPos((int) pos[0], (int) pos[1], (int) pos[2]);
			// Distance is measured from the player's position to the block centre, not from the
			// programmer to the target.
			double dist = player.position().distanceTo(new Vec3(bp.getX() + 0.5, bp.getY() + 0.5, bp.getZ() + 0.5));
			// The range check comes first, so a distant unloaded programmer counts as out of
			// range, not missing.
			if (dist > MAX_LINK_RANGE) {
				outOfRange++;
				continue;
			}
			// Unloaded positions count as missing without reading the block entity.
			if (!server.isLoaded(bp)) {
				missing++;
				continue;
			}
			if (server.getBlockEntity(bp) instanceof MissileProgrammerBlockEntity be) {
				be.setTarget(target[0], target[1], target[2]);
				programmed++;
			} else {
				// A loaded position that no longer holds a programmer counts as missing; the link
				// stays on the stack.
				missing++;
			}
		}

		StringBuilder msg = new StringBuilder();
		// Two updated, one out of range reads "2 programmers updated, 1 out of range"; zero counts
		// other than the update count are left out.
		msg.append(programmed).append(" programmer").append(programmed == 1 ? "" : "s").append(" updated");
		if (outOfRange > 0) msg.append(", ").append(outOfRange).append(" out of range");
		if (missing > 0) msg.append(", ").append(missing).append(" missing");
		player.displayClientMessage(Component.literal(msg.toString()).withStyle(ChatFormatting.GREEN), true);
	}

	@Override
	public boolean isFoil(ItemStack stack) {
		// The glint shows only while a target is stored.
		return LaserDesignatorUtil.hasTarget(stack);
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		appendStatusLines(stack, tooltip);

		if (PartTooltipText.shiftHeld()) {
			tooltip.add(Component.literal("How to use").withStyle(ChatFormatting.GOLD));
			tooltip.add(step(1, "Right-click a Missile Programmer to link it"));
			tooltip.add(step(2, "Repeat for as many programmers as you want to control"));
			tooltip.add(step(3, "Aim at a target, hold right-click for ~1.5s"));
			tooltip.add(step(4, "Coordinates auto-send to every linked programmer"));
			// Cast to int so the line reads "1024", not "1024.0".
			tooltip.add(Component.literal("Transmission range: " + (int) MAX_LINK_RANGE + " blocks per programmer")
					.withStyle(ChatFormatting.DARK_GRAY));
			tooltip.add(Component.literal("Sneak + right-click programmer to unlink").withStyle(ChatFormatting.DARK_GRAY));
			tooltip.add(Component.literal("Sneak + right-click air to clear target").withStyle(ChatFormatting.DARK_GRAY));
		} else {
			tooltip.add(Component.literal("Designates a target and broadcasts it to every linked programmer")
					.withStyle(ChatFormatting.GRAY));
			tooltip.add(Component.literal("Hold ").withStyle(ChatFormatting.DARK_GRAY)
					.append(Component.literal("Shift").withStyle(ChatFormatting.WHITE))
					.append(Component.literal(" for full instructions").withStyle(ChatFormatting.DARK_GRAY)));
		}
	}

	private static void appendStatusLines(ItemStack stack, List<Component> tooltip) {
		if (LaserDesignatorUtil.hasTarget(stack)) {
			double[] t = LaserDesignatorUtil.getTarget(stack);
			// If hasTarget is true but getTarget returns null, no target line is added.
			if (t != null) {
				tooltip.add(Component.literal("Locked target: ").withStyle(ChatFormatting.GRAY)
						.append(Component.literal(String.format("%d, %d, %d", (int) Math.round(t[0]), (int) Math.round(t[1]), (int) Math.round(t[2])))
								.withStyle(ChatFormatting.AQUA)));
			}
		} else {
			tooltip.add(Component.literal("No target set").withStyle(ChatFormatting.YELLOW));
		}

		List<long[]> links = LaserDesignatorUtil.getLinks(stack);
		// An empty link list turns the count yellow and adds a hint.
		ChatFormatting linkColor = links.isEmpty() ? ChatFormatting.YELLOW : ChatFormatting.GREEN;
		String suffix = links.isEmpty() ? " (link one to get started)" : "";
		tooltip.add(Component.literal("Linked programmers: ").withStyle(ChatFormatting.GRAY)
				.append(Component.literal(String.valueOf(links.size())).withStyle(linkColor))
				.append(Component.literal(suffix).withStyle(ChatFormatting.DARK_GRAY)));
	}

	private static MutableComponent step(int n, String text) {
		return Component.literal("  " + n + ". ").withStyle(ChatFormatting.WHITE)
				.append(Component.literal(text).withStyle(ChatFormatting.GRAY));
	}
}
