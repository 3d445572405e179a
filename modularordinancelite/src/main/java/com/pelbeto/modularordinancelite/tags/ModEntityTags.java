/*
 * Declares entity type tag keys under the mod namespace. Each key is only a name; the entity types
 * it holds come from tag JSON in data packs and are checked at runtime against an entity's type.
 */
package com.pelbeto.modularordinancelite.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** Entity type tags (datapack can extend via {@code data/modularordinancelite/tags/...}). */
public final class ModEntityTags {

    /**
     * Resolves to modularordinancelite:warm. If no tag JSON exists, the tag stays empty.
     */
    public static final TagKey<EntityType<?>> WARM = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("modularordinancelite", "warm"));

    public static final TagKey<EntityType<?>> BULLET = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("modularordinancelite", "bullet"));

    /** Entity types eligible as missile targets. */
    public static final TagKey<EntityType<?>> MISSILE_TARGET = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("modularordinancelite", "missile_target"));

    private ModEntityTags() {
    }
}
