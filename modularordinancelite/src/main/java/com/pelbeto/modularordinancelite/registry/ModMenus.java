/*
 * Creates the menu-type register for the modularordinancelite namespace; nothing is registered in
 * it, so it stays empty.
 */
package com.pelbeto.modularordinancelite.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menus/containers. Nothing is registered here yet. */
public final class ModMenus {

	public static final DeferredRegister<MenuType<?>> MENUS =
			DeferredRegister.create(Registries.MENU, "modularordinancelite");

	private ModMenus() {}
}
