/*
 * Extends the radar search to block entities held in Sable sub-levels whose bounds touch the
 * search cube. Three Sable methods, SubLevel.getPlot, LevelPlot.getLoadedChunks and
 * PlotChunkHolder.getChunk, are looked up by name and cached in static fields. Each sub-level's
 * plot yields chunk holders, and each holder yields a chunk. Each chunk's block entities get the
 * same distance, type and registry-id tests as the world scan. A reflective failure, at binding or
 * during a scan, sets reflectionFailed, after which later calls return without scanning.
 */
package com.pelbeto.modularordinancelite.modular.entity;

import com.pelbeto.modularordinancelite.ModularOrdinanceLite;
import com.pelbeto.modularordinancelite.compat.sable.SableWorldPos;
import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Scans radars embedded in Sable sub-levels that intersect the anti-radar detection radius.
 * Runs only when Sable is loaded; sub-level internals are reached via reflection, and the scan
 * is disabled after any reflection failure.
 */
final class SableSubLevelRadarScan {
    private static final String SUB_LEVEL_CLASS = "dev.ryanhcode.sable.sublevel.SubLevel";
    private static final String LEVEL_PLOT_CLASS = "dev.ryanhcode.sable.sublevel.plot.LevelPlot";
    private static final String PLOT_CHUNK_HOLDER_CLASS = "dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder";

    /**
     * Once true it is never reset, so the sub-level scan stays off for the rest of the run.
     */
    private static volatile boolean reflectionFailed;
    private static Method getPlot;
    private static Method getLoadedChunks;
    private static Method holderGetChunk;

    private SableSubLevelRadarScan() {
    }

    static void forEachRadarInRange(ServerLevel level, Vec3 center, double radius, Consumer<AntiRadarSeekerScan.Hit> action) {
        if (!canScan()) {
            return;
        }
        double radiusSq = radius * radius;
        // The box is a cube of side 2 * radius around the center; it only picks candidate
        // sub-levels, and the exact sphere test is done per block entity.
        BoundingBox3d bounds = new BoundingBox3d(
            center.x - radius,
            center.y - radius,
            center.z - radius,
            center.x + radius,
            center.y + radius,
            center.z + radius
        );
        for (SubLevelAccess subLevel : SableCompanion.INSTANCE.getAllIntersecting(level, bounds)) {
            try {
                scanSubLevel(level, subLevel, center, radiusSq, action);
            } catch (ReflectiveOperationException e) {
                // The return abandons the remaining sub-levels of this call; hits already passed
                // to the action are not withdrawn.
                reflectionFailed = true;
                ModularOrdinanceLite.LOGGER.warn("Disabling Sable anti-radar sub-level scan after reflection failure: {}", e.toString());
                return;
            }
        }
    }

    private static boolean canScan() {
        // reflectionFailed is tested before ensureReflection because getPlot can already be bound
        // when a later lookup failed, and ensureReflection returns true as soon as getPlot is
        // non-null.
        return ModList.get().isLoaded("sable") && !reflectionFailed && ensureReflection();
    }

    @SuppressWarnings("unchecked")
    private static void scanSubLevel(ServerLevel level, SubLevelAccess subLevel, Vec3 center, double radiusSq,
                                     Consumer<AntiRadarSeekerScan.Hit> action) throws ReflectiveOperationException {
        Object plot = getPlot.invoke(subLevel);
        if (plot == null) {
            return;
        }
        Collection<Object> holders = (Collection<Object>) getLoadedChunks.invoke(plot);
        for (Object holder : holders) {
            LevelChunk chunk = (LevelChunk) holderGetChunk.invoke(holder);
            if (chunk == null) {
                continue;
            }
            for (BlockEntity be : chunk.getBlockEntities().values()) {
                if (SableWorldPos.distanceSquared(level, center, be.getBlockPos()) > radiusSq) {
                    continue;
                }
                if (be instanceof RadarBlockEntity radar) {
                    // The world center is computed only for matching block entities, after the
                    // distance test has passed.
                    Vec3 world = SableWorldPos.blockWorldCenter(level, be.getBlockPos());
                    action.accept(new AntiRadarSeekerScan.NativeHit(radar, world));
                    continue;
                }
                Block block = be.getBlockState().getBlock();
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
                if (AntiRadarSeekerScan.isExternalRadarId(id)) {
                    Vec3 world = SableWorldPos.blockWorldCenter(level, be.getBlockPos());
                    action.accept(new AntiRadarSeekerScan.ExternalHit(be.getBlockPos().immutable(), id, world));
                }
            }
        }
    }

    private static boolean ensureReflection() {
        // Binding happens on first use; once getPlot is set, later calls return at once.
        if (getPlot != null) {
            return true;
        }
        if (reflectionFailed) {
            return false;
        }
        try {
            Class<?> subLevelClass = Class.forName(SUB_LEVEL_CLASS);
            Class<?> plotClass = Class.forName(LEVEL_PLOT_CLASS);
            Class<?> holderClass = Class.forName(PLOT_CHUNK_HOLDER_CLASS);
            // getMethod finds only public methods, matched here by name with no parameters.
            getPlot = subLevelClass.getMethod("getPlot");
            getLoadedChunks = plotClass.getMethod("getLoadedChunks");
            holderGetChunk = holderClass.getMethod("getChunk");
            return true;
        } catch (ReflectiveOperationException e) {
            reflectionFailed = true;
            ModularOrdinanceLite.LOGGER.warn("Sable is loaded but anti-radar sub-level scan could not bind API: {}", e.toString());
            return false;
        }
    }
}
