/*
 * Routes the Create integration calls (display source registration, block entity mapping, and the
 * display-link notice after a radar scan) to CreateIntegrationImpl. It does so only while the
 * "create" mod is loaded and no earlier call has failed. Any LinkageError or Exception thrown by
 * the implementation sets a shared disabled flag and logs a warning. Every later entry point then
 * returns early without touching Create classes again.
 */
package com.pelbeto.modularordinancelite.compat.create;

import com.pelbeto.modularordinancelite.ModularOrdinanceLite;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Hard-independent façade for Create integration. This class links against
 * {@link CreateIntegrationImpl} whose methods reference Create types directly.
 * Calls are guarded by {@link #createAvailable()}.
 */
public class CreateCompat {

    /**
     * Set to true only by disableWithError and never reset. Volatile, so a failure recorded on one
     * thread also stops calls made on other threads.
     */
    private static volatile boolean integrationDisabled = false;

    /**
     * The disabled flag is checked before the mod list, so after a failure ModList is not queried
     * again.
     */
    private static boolean createAvailable() {
        if (integrationDisabled) return false;
        return ModList.get().isLoaded("create");
    }

    private static void disableWithError(String stage, Throwable t) {
        integrationDisabled = true;
        ModularOrdinanceLite.LOGGER.warn(
                "Disabling Create integration ({}) due to incompatible Create API: {}",
                stage, t.toString());
    }

    public static void registerDisplaySource(RegisterEvent event) {
        if (!createAvailable()) return;
        try {
            CreateIntegrationImpl.registerDisplaySource(event);
        } catch (LinkageError | Exception t) {
            disableWithError("registerDisplaySource", t);
        }
    }

    public static void registerBlockEntityMapping() {
        // This branch is also taken after an earlier stage disabled the integration, so the "not
        // found" message can appear even when Create is loaded.
        if (!createAvailable()) {
            ModularOrdinanceLite.LOGGER.info("Create mod not found - skipping Display Link integration");
            return;
        }
        try {
            CreateIntegrationImpl.registerBlockEntityMapping();
        } catch (LinkageError | Exception t) {
            disableWithError("registerBlockEntityMapping", t);
        }
    }

    public static void notifyDisplayLinksAfterRadarScan(ServerLevel level, BlockPos radarPos) {
        if (!createAvailable()) return;
        try {
            CreateIntegrationImpl.notifyDisplayLinksAfterRadarScan(level, radarPos);
        } catch (LinkageError | Exception t) {
            disableWithError("notifyDisplayLinksAfterRadarScan", t);
        }
    }
}
