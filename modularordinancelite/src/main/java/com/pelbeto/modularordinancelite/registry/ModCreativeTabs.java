/*
 * Registers one creative tab, placed after the vanilla combat tab with a gunpowder icon, whose
 * contents are filled by a lambda when the tab's items are built. The lambda resolves ModItems
 * holders, so those items must already be registered when the tab is displayed.
 */
package com.pelbeto.modularordinancelite.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Our creative tabs. */
public final class ModCreativeTabs {

	public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
			DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "modularordinancelite");

	/** Modular Ordinance — parts, upgrade cards, warheads, seekers, programmer, radar and tools. */
	public static final DeferredHolder<net.minecraft.world.item.CreativeModeTab, net.minecraft.world.item.CreativeModeTab> MODULAR_TAB =
			CREATIVE_MODE_TABS.register("modular_tab", () -> CreativeModeTab.builder()
					.title(Component.translatable("itemGroup.modularordinancelite.modular_tab"))
					.withTabsBefore(CreativeModeTabs.COMBAT)
					.icon(() -> new ItemStack(Items.GUNPOWDER))
					.displayItems((parameters, output) -> {
						// Items appear in the order they are accepted here, so reordering these
						// calls reorders the tab. DEBUG_MISSILE_WAND is not added and so does not
						// appear in this tab.
						output.accept(ModItems.THRUSTER.get());
						output.accept(ModItems.TANK.get());
						// Adds one entry per upgrade card: NOZZLES holds one per ThrusterTier
						// value and FUEL_CORES one per TankTier value.
						for (var n : ModItems.NOZZLES) output.accept(n.get());
						for (var f : ModItems.FUEL_CORES) output.accept(f.get());
						output.accept(ModItems.COPPER_WARHEAD.get());
						output.accept(ModItems.IRON_WARHEAD.get());
						output.accept(ModItems.STEEL_WARHEAD.get());
						output.accept(ModItems.NETHERITE_WARHEAD.get());
						output.accept(ModItems.NUCLEAR_WARHEAD.get());
						output.accept(ModItems.INCENDIARY_WARHEAD.get());
						output.accept(ModItems.CLUSTER_WARHEAD.get());
						output.accept(ModItems.CLUSTER_INCENDIARY_WARHEAD.get());
						output.accept(ModItems.ORDINANCE_IR_SEEKER_HEAD.get());
						output.accept(ModItems.ANTI_RADAR_SEEKER_HEAD.get());
						output.accept(ModItems.MISSILE_PROGRAMMER.get());
						output.accept(ModItems.RADAR.get());
						output.accept(ModItems.PORTABLE_LASER_DESIGNATOR.get());
						output.accept(ModItems.LINKED_LASER_DESIGNATOR.get());
						output.accept(ModItems.ENGINEER_GOGGLES.get());
					}).build());

	private ModCreativeTabs() {}
}
