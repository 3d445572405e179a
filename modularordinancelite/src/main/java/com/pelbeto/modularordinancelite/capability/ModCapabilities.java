package com.pelbeto.modularordinancelite.capability;

import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;
import com.pelbeto.modularordinancelite.registry.ModBlockEntities;

import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Capability registration. Registers NeoForge's standard capability lookups for the block
 * entities that expose them.
 */
public final class ModCapabilities {

    private ModCapabilities() {
    }

    /**
     * Register all capabilities.
     *
     * <p>Currently registers:
     * <ul>
     *   <li>{@link RadarBlockEntity} as an energy storage on the radar block-entity type, so other
     *       blocks can transfer energy with it.</li>
     * </ul>
     */
    public static void register(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so every face, and a null side, return the same radar
        // storage. This assumes ModBlockEntities.RADAR is already registered when the event fires.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.RADAR.get(),
                (blockEntity, side) -> blockEntity.energyStorage());
    }
}
