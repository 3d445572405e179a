/*
 * Debug item that, on server-side use, casts a ray from the player's eyes up to RAYCAST_REACH
 * blocks and passes the block point hit, with a payload type, to DebugMissileSpawner.spawnInbound.
 * Sneak-use advances a mode index stored under one key of the stack's custom data instead of
 * firing. The modes run through every PayloadType and then a final Random slot, which picks a new
 * payload on each shot. The tooltip reads the same stored index.
 */
package com.pelbeto.modularordinancelite.item;

import com.pelbeto.modularordinancelite.debug.DebugMissileSpawner;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Crosshair ground ray → inbound missile (300b vertical, in-plane offset ≤14b). Shift+use cycles payload; Random rolls each use.
 */
public class DebugMissileWand extends Item {
	public static final int SPAWN_ALTITUDE = 300;
	public static final double OFFSET_RADIUS = 14d;
	public static final double RAYCAST_REACH = 1024d;

	private static final String CUSTOM_PAYLOAD_KEY = "debug_wand_payload";
	/**
	 * The default is the fourth PayloadType in declaration order, used when the stack has no
	 * stored mode.
	 */
	private static final int DEFAULT_MODE_INDEX = 3;
	private static final int FIXED_PAYLOAD_COUNT = DebugMissileSpawner.PayloadType.values().length;
	/**
	 * Random takes the index just past the last fixed payload: with the ten types the switch below
	 * covers, modes 0–9 are fixed, 10 is Random and MODE_COUNT is 11.
	 */
	private static final int RANDOM_PAYLOAD_MODE = FIXED_PAYLOAD_COUNT;
	private static final int MODE_COUNT = FIXED_PAYLOAD_COUNT + 1;
	/**
	 * Must stay below the count fields: those are computed at class init, and buildLabels run
	 * earlier would see MODE_COUNT as 0.
	 */
	private static final String[] PAYLOAD_LABELS = buildLabels();

	private static String formatLabel(DebugMissileSpawner.PayloadType type) {
		// The switch has no default, so a new PayloadType without a case here fails to compile.
		return switch (type) {
			case COPPER -> "Copper HE";
			case IRON -> "Iron HE";
			case STEEL -> "Steel HE";
			case NETHERITE -> "Netherite HE";
			case NUCLEAR -> "Nuclear";
			case INCENDIARY -> "Incendiary";
			case CLUSTER -> "Cluster";
			case CLUSTER_INCENDIARY -> "Cluster/Incendiary";
			case SEEKER -> "IR Seeker";
			case ANTI_RADAR -> "Anti-Radar";
		};
	}

	private static String[] buildLabels() {
		DebugMissileSpawner.PayloadType[] types = DebugMissileSpawner.PayloadType.values();
		String[] labels = new String[MODE_COUNT];
		for (int i = 0; i < types.length; i++) {
			labels[i] = formatLabel(types[i]);
		}
		labels[RANDOM_PAYLOAD_MODE] = "Random";
		return labels;
	}

	public DebugMissileWand(Properties properties) {
		super(properties.stacksTo(1));
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.PASS;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// The client only reports success; the mode change and the spawn happen on the server.
		if (level.isClientSide) {
			return InteractionResultHolder.success(stack);
		}

		if (!(level instanceof ServerLevel server)) {
			return InteractionResultHolder.fail(stack);
		}

		if (player.isShiftKeyDown()) {
			int mode = payloadIndex(stack);
			// Wraps the last mode back to the first, e.g. Random (10) goes to 0.
			int next = Math.floorMod(mode + 1, MODE_COUNT);
			writePayloadIndex(stack, next);
			player.displayClientMessage(Component.literal("Debug wand payload: ")
					.append(Component.literal(PAYLOAD_LABELS[next]).withStyle(ChatFormatting.AQUA))
					.append(Component.literal(String.format(" (%d/%d)", next + 1, MODE_COUNT)).withStyle(ChatFormatting.GRAY)), true);
			return InteractionResultHolder.success(stack);
		}

		Vec3 from = player.getEyePosition(1.0F);
		Vec3 look = player.getViewVector(1.0F);
		// The look vector has unit length, so the ray ends RAYCAST_REACH blocks from the eyes.
		Vec3 to = from.add(look.x * RAYCAST_REACH, look.y * RAYCAST_REACH, look.z * RAYCAST_REACH);
		// COLLIDER with Fluid.NONE stops the ray on solid collision shapes and lets it pass
		// through water and lava.
		ClipContext ctx = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
		BlockHitResult hit = level.clip(ctx);
		if (hit.getType() != HitResult.Type.BLOCK) {
			player.displayClientMessage(Component.literal("Debug wand: no ground in crosshair (max 1024b)."), true);
			return InteractionResultHolder.fail(stack);
		}

		Vec3 target = hit.getLocation();
		DebugMissileSpawner.PayloadType type = resolvePayload(server, stack);
		DebugMissileSpawner.spawnInbound(server, type, target.x, target.y, target.z, player);
		// consume, not success, is returned after a spawn.
		return InteractionResultHolder.consume(stack);
	}

	private static DebugMissileSpawner.PayloadType resolvePayload(ServerLevel server, ItemStack stack) {
		int storedMode = payloadIndex(stack);
		if (storedMode == RANDOM_PAYLOAD_MODE) {
			DebugMissileSpawner.PayloadType[] types = DebugMissileSpawner.PayloadType.values();
			// The roll happens on every shot and is never stored, so the stack stays in Random
			// mode.
			return types[server.random.nextInt(types.length)];
		}
		// payloadIndex already returns 0..MODE_COUNT-1 and Random is handled above, so this
		// floorMod leaves the index unchanged.
		return DebugMissileSpawner.PayloadType.values()[Math.floorMod(storedMode, FIXED_PAYLOAD_COUNT)];
	}

	private static int payloadIndex(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		if (data == null) return DEFAULT_MODE_INDEX;
		CompoundTag tag = data.copyTag();
		if (!tag.contains(CUSTOM_PAYLOAD_KEY)) return DEFAULT_MODE_INDEX;
		int v = tag.getInt(CUSTOM_PAYLOAD_KEY);
		// Stray stored values are folded into range: -1 becomes 10 (Random) and 12 becomes 1.
		return Math.floorMod(v, MODE_COUNT);
	}

	private static void writePayloadIndex(ItemStack stack, int payloadIndex) {
		int m = Math.floorMod(payloadIndex, MODE_COUNT);
		CompoundTag tag = new CompoundTag();
		CustomData existing = stack.get(DataComponents.CUSTOM_DATA);
		if (existing != null) {
			// Copying the old tag in first keeps any other custom-data keys on the stack; a fresh
			// CustomData then replaces the component.
			tag.merge(existing.copyTag());
		}
		tag.putInt(CUSTOM_PAYLOAD_KEY, m);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		// payloadIndex is always in range, so this array index cannot overflow.
		int mode = payloadIndex(stack);
		tooltip.add(Component.literal("Payload: ")
				.withStyle(ChatFormatting.GRAY)
				.append(Component.literal(PAYLOAD_LABELS[mode]).withStyle(ChatFormatting.AQUA)));
		tooltip.add(Component.literal("Shift+use: cycle · Random = new roll each shot · 300b up, Δxy ≤14b (max)")
				.withStyle(ChatFormatting.DARK_GRAY));
	}

	@Override
	public boolean isFoil(ItemStack stack) {
		return true;
	}
}
