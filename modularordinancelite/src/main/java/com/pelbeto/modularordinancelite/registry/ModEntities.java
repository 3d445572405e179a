/*
 * Registers four entity types (the modular missile, the shrapnel burst and two bomblet kinds)
 * through one shared build helper. They therefore share category, tracking range and update rate,
 * and differ only in hitbox and id. Each type is built lazily when the entity register fires.
 */
package com.pelbeto.modularordinancelite.registry;

import com.pelbeto.modularordinancelite.entity.ShrapnelBurst;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity types. */
public final class ModEntities {

	public static final DeferredRegister<EntityType<?>> ENTITIES =
			DeferredRegister.create(Registries.ENTITY_TYPE, "modularordinancelite");

	/**
	 * w and h set the hitbox width and height in blocks. id is expected to match the name given to
	 * register, and it becomes the full string, so "cluster_bomblet" turns into
	 * "modularordinancelite:cluster_bomblet".
	 */
	private static <T extends net.minecraft.world.entity.Entity> net.minecraft.world.entity.EntityType<T> build(
			net.minecraft.world.entity.EntityType.EntityFactory<T> factory, float w, float h, String id) {
		// MISC keeps these types out of the mob spawn categories. clientTrackingRange is counted
		// in chunks, and updateInterval(1) sends position updates to clients every tick.
		return net.minecraft.world.entity.EntityType.Builder.of(factory, net.minecraft.world.entity.MobCategory.MISC)
				.sized(w, h)
				.clientTrackingRange(64)
				.updateInterval(1)
				.build(ResourceLocation.fromNamespaceAndPath("modularordinancelite", id).toString());
	}

	/** The assembled modular missile. */
	public static final DeferredHolder<EntityType<?>, EntityType<ModularMissileEntity>> MODULAR_MISSILE =
			ENTITIES.register("modular_missile",
					() -> build(ModularMissileEntity::new, 0.5F, 0.5F, "modular_missile"));

	public static final DeferredHolder<EntityType<?>, EntityType<ShrapnelBurst>> SHRAPNEL_BURST =
			ENTITIES.register("shrapnel_burst",
					() -> build(ShrapnelBurst::new, 0.5F, 0.5F, "shrapnel_burst"));

	/** One cluster-munition bomblet. */
	public static final DeferredHolder<EntityType<?>, EntityType<com.pelbeto.modularordinancelite.entity.ClusterBombletEntity>> CLUSTER_BOMBLET =
			ENTITIES.register("cluster_bomblet",
					() -> build(com.pelbeto.modularordinancelite.entity.ClusterBombletEntity::new, 0.25F, 0.25F, "cluster_bomblet"));

	/** One incendiary-cluster bomblet. */
	public static final DeferredHolder<EntityType<?>, EntityType<com.pelbeto.modularordinancelite.entity.IncendiaryBombletEntity>> INCENDIARY_BOMBLET =
			ENTITIES.register("incendiary_bomblet",
					() -> build(com.pelbeto.modularordinancelite.entity.IncendiaryBombletEntity::new, 0.25F, 0.25F, "incendiary_bomblet"));

	private ModEntities() {}
}
