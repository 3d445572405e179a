/*
 * Registers the block entity types for the missile programmer and the radar in the
 * modularordinancelite namespace. Each type is built lazily in a supplier that calls get() on the
 * matching ModBlocks holder, so it relies on the block registry having been filled before block
 * entity types are registered.
 */
package com.pelbeto.modularordinancelite.registry;

import com.pelbeto.modularordinancelite.modular.blockentity.MissileProgrammerBlockEntity;
import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block entities. (Item registration lives in {@link ModItems}.) */
public final class ModBlockEntities {

	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
			DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "modularordinancelite");

	/**
	 * Binds MissileProgrammerBlockEntity::new to the MISSILE_PROGRAMMER block only, and
	 * build(null) supplies no data-fixer type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MissileProgrammerBlockEntity>> MISSILE_PROGRAMMER =
			BLOCK_ENTITIES.register("missile_programmer",
					() -> BlockEntityType.Builder.of(MissileProgrammerBlockEntity::new, ModBlocks.MISSILE_PROGRAMMER.get()).build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadarBlockEntity>> RADAR =
			BLOCK_ENTITIES.register("radar",
					() -> BlockEntityType.Builder.of(RadarBlockEntity::new, ModBlocks.RADAR.get()).build(null));

	private ModBlockEntities() {}
}
