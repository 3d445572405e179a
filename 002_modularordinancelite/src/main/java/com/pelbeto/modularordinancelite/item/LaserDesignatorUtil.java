package com.pelbeto.modularordinancelite.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Static helpers for the laser designator item. Stores two pieces of state in the
 * item's {@link DataComponents#CUSTOM_DATA}: a single locked target position, and
 * a list of linked missile programmer block positions.
 */
public final class LaserDesignatorUtil {
	/** Maximum block reach for laser designation (crosshair ray). */
	public static final double RAYCAST_REACH = 1024.0;
	/** Tick threshold (30 ticks = 1.5s at 20TPS) required to designate. */
	public static final int CHARGE_TICKS = 30;

	private static final String KEY_HAS_TARGET = "designator_has_target";
	private static final String KEY_TX = "designator_tx";
	private static final String KEY_TY = "designator_ty";
	private static final String KEY_TZ = "designator_tz";
	private static final String KEY_LINKS = "designator_links";

	private LaserDesignatorUtil() {
	}

	/**
	 * Performs a look-ray designation. Raycasts from the player's eye along their
	 * look vector and stores the hit location as the locked target.
	 *
	 * @return {@code true} if the designation succeeded, {@code false} if the charge
	 *         was shorter than {@link #CHARGE_TICKS} or no block was under the
	 *         crosshair within {@link #RAYCAST_REACH} blocks.
	 */
	public static boolean tryDesignate(Level level, Player player, ItemStack stack, int chargeTime) {
		// A charge shorter than CHARGE_TICKS fails silently, without a message or a raycast.
		if (chargeTime < CHARGE_TICKS) return false;

		Vec3 from = player.getEyePosition(1.0F);
		Vec3 look = player.getViewVector(1.0F);
		Vec3 to = from.add(look.x * RAYCAST_REACH, look.y * RAYCAST_REACH, look.z * RAYCAST_REACH);
		// The ray passes through fluids and stops at the first collision shape. It does the same
		// 1024-block reach check as the debug wand.
		ClipContext ctx = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
		BlockHitResult hit = level.clip(ctx);
		if (hit.getType() != HitResult.Type.BLOCK) {
			player.displayClientMessage(Component.literal("No target in crosshair (max 1024b)").withStyle(ChatFormatting.RED), true);
			return false;
		}

		Vec3 target = hit.getLocation();
		// Stores the exact hit point on the block face as doubles. Only the chat message rounds
		// it.
		setTarget(stack, target.x, target.y, target.z);
		// A null player argument makes the sound play for everyone nearby, including the
		// designating player.
		level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F, 1.5F);
		player.displayClientMessage(Component.literal("Target locked: ")
				.append(Component.literal(String.format("%d, %d, %d", (int) Math.round(target.x), (int) Math.round(target.y), (int) Math.round(target.z))).withStyle(ChatFormatting.AQUA)), true);
		return true;
	}

	public static boolean hasTarget(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		if (data == null) return false;
		// A missing flag reads as false, so a stack without custom data has no target.
		return data.copyTag().getBoolean(KEY_HAS_TARGET);
	}

	public static double[] getTarget(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		if (data == null) return null;
		CompoundTag tag = data.copyTag();
		// Coordinates are only trusted while the flag is true. After clearTarget they are also
		// removed.
		if (!tag.getBoolean(KEY_HAS_TARGET)) return null;
		return new double[]{tag.getDouble(KEY_TX), tag.getDouble(KEY_TY), tag.getDouble(KEY_TZ)};
	}

	public static void setTarget(ItemStack stack, double x, double y, double z) {
		CompoundTag tag = getOrCreateTag(stack);
		tag.putBoolean(KEY_HAS_TARGET, true);
		tag.putDouble(KEY_TX, x);
		tag.putDouble(KEY_TY, y);
		tag.putDouble(KEY_TZ, z);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	public static void clearTarget(ItemStack stack) {
		CompoundTag tag = getOrCreateTag(stack);
		// The flag is written as false rather than removed, and either state reads as "no target".
		tag.putBoolean(KEY_HAS_TARGET, false);
		tag.remove(KEY_TX);
		tag.remove(KEY_TY);
		tag.remove(KEY_TZ);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	/** Returns a list of linked programmer positions as {@code long[x, y, z]}. */
	public static List<long[]> getLinks(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		// The returned list is built fresh from a copy on each call. Changing it never alters the
		// stack.
		if (data == null) return List.of();
		CompoundTag tag = data.copyTag();
		if (!tag.contains(KEY_LINKS, Tag.TAG_LIST)) return List.of();
		ListTag list = tag.getList(KEY_LINKS, Tag.TAG_COMPOUND);
		List<long[]> result = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.getCompound(i);
			// Positions are stored as int x/y/z compounds but returned widened to long.
			result.add(new long[]{entry.getInt("x"), entry.getInt("y"), entry.getInt("z")});
		}
		return result;
	}

	/**
	 * Adds a link if not already present. Returns {@code true} if a new link was
	 * added, {@code false} if the position was already in the list.
	 */
	public static boolean addLink(ItemStack stack, int x, int y, int z) {
		List<long[]> existing = getLinks(stack);
		for (long[] pos : existing) {
			// int arguments are widened to long for the comparison, so any stored int position
			// matches exactly.
			if (pos[0] == x && pos[1] == y && pos[2] == z) return false;
		}
		CompoundTag tag = getOrCreateTag(stack);
		// The list comes from a copied tag. After appending, it must be put back and the component
		// set again.
		ListTag list = tag.contains(KEY_LINKS, Tag.TAG_LIST) ? tag.getList(KEY_LINKS, Tag.TAG_COMPOUND) : new ListTag();
		CompoundTag entry = new CompoundTag();
		entry.putInt("x", x);
		entry.putInt("y", y);
		entry.putInt("z", z);
		list.add(entry);
		tag.put(KEY_LINKS, list);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		return true;
	}

	public static boolean removeLink(ItemStack stack, int x, int y, int z) {
		CompoundTag tag = getOrCreateTag(stack);
		if (!tag.contains(KEY_LINKS, Tag.TAG_LIST)) return false;
		ListTag list = tag.getList(KEY_LINKS, Tag.TAG_COMPOUND);
		boolean removed = false;
		// Iterating backwards keeps indices valid while removing, and every duplicate entry for
		// the position is dropped.
		for (int i = list.size() - 1; i >= 0; i--) {
			CompoundTag entry = list.getCompound(i);
			if (entry.getInt("x") == x && entry.getInt("y") == y && entry.getInt("z") == z) {
				list.remove(i);
				removed = true;
			}
		}
		// The stack is only rewritten when something was removed, so a miss leaves the component
		// untouched.
		if (removed) {
			tag.put(KEY_LINKS, list);
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		}
		return removed;
	}

	private static CompoundTag getOrCreateTag(ItemStack stack) {
		CustomData existing = stack.get(DataComponents.CUSTOM_DATA);
		// Always a copy. Callers must write changes back with stack.set for them to persist.
		return existing != null ? existing.copyTag() : new CompoundTag();
	}
}
