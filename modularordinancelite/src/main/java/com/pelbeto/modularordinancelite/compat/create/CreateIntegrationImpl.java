/*
 * Makes the direct calls into Create's display API. It registers the radar display source under
 * modularordinancelite:radar during the registry event. It later looks that source up by the same
 * id and binds it to the mod's radar block entity type. It also passes a radar position to
 * Create's Display Link block. The lookup only succeeds if registerDisplaySource already
 * registered that id, so registration must come first.
 */
package com.pelbeto.modularordinancelite.compat.create;

import com.pelbeto.modularordinancelite.ModularOrdinanceLite;
import com.pelbeto.modularordinancelite.registry.ModBlockEntities;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Directly references Create (Display Link) APIs. Keeping this isolated
 * prevents {@code NoClassDefFoundError} when Create is absent — callers must
 * not touch this class when Create is not loaded (see {@link CreateCompat}).
 */
final class CreateIntegrationImpl {

    private CreateIntegrationImpl() {}

    static void registerDisplaySource(RegisterEvent event) {
        // RadarDisplaySource::new is passed as the supplier, so the registry event decides when
        // the instance is built.
        event.register(
                CreateRegistries.DISPLAY_SOURCE,
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "radar"),
                RadarDisplaySource::new
        );
    }

    static void registerBlockEntityMapping() {
        ModularOrdinanceLite.LOGGER.info("Attempting to register Radar Display Source mapping...");

        // The id must match the one used in registerDisplaySource. Otherwise the lookup finds
        // nothing and the null branch below logs an error instead of throwing.
        DisplaySource radarSource = DisplaySource.get(ResourceLocation.fromNamespaceAndPath("modularordinancelite", "radar"));

        if (radarSource != null) {
            // The raw cast drops the generic type argument of RADAR.get() before it is handed to
            // BY_BLOCK_ENTITY.add alongside radarSource.
            DisplaySource.BY_BLOCK_ENTITY.add((BlockEntityType) ModBlockEntities.RADAR.get(), radarSource);
            ModularOrdinanceLite.LOGGER.info("Successfully registered Radar Display Link integration with Create");
        } else {
            ModularOrdinanceLite.LOGGER.error("Failed to get registered Radar Display Source");
        }
    }

    static void notifyDisplayLinksAfterRadarScan(ServerLevel level, BlockPos radarPos) {
        // Hands the scanned radar's position to Create's Display Link block so links gathering
        // from that position are notified.
        DisplayLinkBlock.notifyGatherers(level, radarPos);
    }
}
