/*
 * Registers the mod's items: plain block items for the seeker heads, parts, programmer and radar;
 * generated arrays of tier upgrade cards; warhead block items carrying either a tier or a block's
 * mass, blast power and label; and four tool items. Block-based items take ModBlocks holders and
 * call get() only inside their suppliers, because the blocks exist only once registration runs.
 * Static fields initialise from top to bottom, so ITEMS must stay declared above every field that
 * registers through it.
 */
package com.pelbeto.modularordinancelite.registry;

import com.pelbeto.modularordinancelite.item.WarheadBlockItem;
import com.pelbeto.modularordinancelite.modular.tier.TankTier;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;
import com.pelbeto.modularordinancelite.modular.tier.TierUpgradeItem;
import com.pelbeto.modularordinancelite.modular.tier.UpgradeKind;
import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;

import net.minecraft.world.item.BlockItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Items — block items, tier upgrade cards, warhead items and tools. */
public final class ModItems {

	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("modularordinancelite");

	public static final DeferredItem<BlockItem> ORDINANCE_IR_SEEKER_HEAD =
			ITEMS.registerSimpleBlockItem(ModBlocks.ORDINANCE_IR_SEEKER_HEAD);
	public static final DeferredItem<BlockItem> ANTI_RADAR_SEEKER_HEAD =
			ITEMS.registerSimpleBlockItem(ModBlocks.ANTI_RADAR_SEEKER_HEAD);

	// --- Modular parts: block items + tier upgrade cards ---
	public static final DeferredItem<BlockItem> THRUSTER = ITEMS.registerSimpleBlockItem(ModBlocks.THRUSTER);
	public static final DeferredItem<BlockItem> TANK = ITEMS.registerSimpleBlockItem(ModBlocks.TANK);

	private static DeferredItem<TierUpgradeItem>[] registerUpgradeItems(UpgradeKind kind, String suffix, int count) {
		// Java cannot create a generic array, so a raw DeferredItem array is made and cast; the
		// cast is unchecked, but every slot is filled with a DeferredItem<TierUpgradeItem> below.
		@SuppressWarnings("unchecked")
		DeferredItem<TierUpgradeItem>[] arr = (DeferredItem<TierUpgradeItem>[]) new DeferredItem[count];
		for (int i = 0; i < count; i++) {
			// Names come from ThrusterTier for both kinds, fuel cores included, so count must not
			// exceed ThrusterTier.values().length or this index throws. Locale.ROOT keeps the
			// lowercasing independent of the system locale, and the lowercased tier name plus
			// "_nozzle" forms a nozzle id.
			String tierName = ThrusterTier.values()[i].name().toLowerCase(java.util.Locale.ROOT);
			// The lambda cannot capture the changing loop variable i, so the index is copied into
			// an effectively final local.
			final int idx = i;
			// Each card records its kind and its tier index, which starts at 0 for the first tier.
			arr[i] = ITEMS.register(tierName + suffix, () -> new TierUpgradeItem(kind, idx, new net.minecraft.world.item.Item.Properties()));
		}
		return arr;
	}

	public static final DeferredItem<TierUpgradeItem>[] NOZZLES = registerUpgradeItems(UpgradeKind.NOZZLE, "_nozzle", ThrusterTier.values().length);
	public static final DeferredItem<TierUpgradeItem>[] FUEL_CORES = registerUpgradeItems(UpgradeKind.FUEL_CORE, "_fuel_core", TankTier.values().length);

	// --- Warheads ---
	private static DeferredItem<WarheadBlockItem> registerTieredWarhead(String id,
			net.neoforged.neoforge.registries.DeferredBlock<? extends net.minecraft.world.level.block.Block> blockHolder,
			WarheadTier tier) {
		// blockHolder.get() runs only when the item supplier is invoked, after the block has been
		// registered; the tier is passed straight through to the item.
		return ITEMS.register(id, () -> new WarheadBlockItem(blockHolder.get(), tier, new net.minecraft.world.item.Item.Properties()));
	}

	private static DeferredItem<WarheadBlockItem> registerSpecialWarheadItem(String id,
			net.neoforged.neoforge.registries.DeferredBlock<com.pelbeto.modularordinancelite.modular.block.SpecialWarheadBlock> blockHolder) {
		return ITEMS.register(id, () -> {
			var block = blockHolder.get();
			// Mass, blast power and label are copied from the registered block, so the item
			// reports the values set in ModBlocks, for example 25 mass and 5 blast power for the
			// incendiary warhead.
			return new WarheadBlockItem(block, block.getMass(), block.getBlastPower(), block.getLabel(),
					new net.minecraft.world.item.Item.Properties());
		});
	}

	/**
	 * The id strings repeat the block ids from ModBlocks, so each warhead item shares its block's
	 * name.
	 */
	public static final DeferredItem<WarheadBlockItem> COPPER_WARHEAD = registerTieredWarhead("copper_warhead", ModBlocks.COPPER_WARHEAD, WarheadTier.COPPER);
	public static final DeferredItem<WarheadBlockItem> IRON_WARHEAD = registerTieredWarhead("iron_warhead", ModBlocks.IRON_WARHEAD, WarheadTier.IRON);
	public static final DeferredItem<WarheadBlockItem> STEEL_WARHEAD = registerTieredWarhead("steel_warhead", ModBlocks.STEEL_WARHEAD, WarheadTier.STEEL);
	public static final DeferredItem<WarheadBlockItem> NETHERITE_WARHEAD = registerTieredWarhead("netherite_warhead", ModBlocks.NETHERITE_WARHEAD, WarheadTier.NETHERITE);
	public static final DeferredItem<WarheadBlockItem> NUCLEAR_WARHEAD = registerTieredWarhead("nuclear_warhead", ModBlocks.NUCLEAR_WARHEAD, WarheadTier.NUCLEAR);
	public static final DeferredItem<WarheadBlockItem> INCENDIARY_WARHEAD = registerSpecialWarheadItem("incendiary_warhead", ModBlocks.INCENDIARY_WARHEAD);
	public static final DeferredItem<WarheadBlockItem> CLUSTER_WARHEAD = registerSpecialWarheadItem("cluster_warhead", ModBlocks.CLUSTER_WARHEAD);
	public static final DeferredItem<WarheadBlockItem> CLUSTER_INCENDIARY_WARHEAD = registerSpecialWarheadItem("cluster_incendiary_warhead", ModBlocks.CLUSTER_INCENDIARY_WARHEAD);

	// --- Programmer and radar (block items) ---
	public static final DeferredItem<BlockItem> MISSILE_PROGRAMMER =
			ITEMS.registerSimpleBlockItem(ModBlocks.MISSILE_PROGRAMMER);
	public static final DeferredItem<BlockItem> RADAR =
			ITEMS.registerSimpleBlockItem(ModBlocks.RADAR);

	// --- Laser designators ---
	public static final DeferredItem<com.pelbeto.modularordinancelite.item.PortableLaserDesignator> PORTABLE_LASER_DESIGNATOR =
			ITEMS.register("portable_laser_designator",
					() -> new com.pelbeto.modularordinancelite.item.PortableLaserDesignator(new net.minecraft.world.item.Item.Properties()));
	public static final DeferredItem<com.pelbeto.modularordinancelite.item.LinkedLaserDesignator> LINKED_LASER_DESIGNATOR =
			ITEMS.register("linked_laser_designator",
					() -> new com.pelbeto.modularordinancelite.item.LinkedLaserDesignator(new net.minecraft.world.item.Item.Properties()));

	// --- Debug wand ---
	public static final DeferredItem<com.pelbeto.modularordinancelite.item.DebugMissileWand> DEBUG_MISSILE_WAND =
			ITEMS.register("debug_missile_wand",
					() -> new com.pelbeto.modularordinancelite.item.DebugMissileWand(new net.minecraft.world.item.Item.Properties()));

	// --- Engineer goggles ---
	public static final DeferredItem<com.pelbeto.modularordinancelite.item.EngineerGoggles> ENGINEER_GOGGLES =
			ITEMS.register("engineer_goggles",
					() -> new com.pelbeto.modularordinancelite.item.EngineerGoggles(new net.minecraft.world.item.Item.Properties()));

	private ModItems() {}
}
