/*
 * Collects radar blocks near a point and hands each one to a callback as a Hit.
 * forEachRadarInRange walks the block entities of each loaded chunk that overlaps the square
 * around the center. It keeps those whose projected center lies within the radius by Sable-aware
 * distance. RadarBlockEntity instances are reported as NativeHit, and blocks whose registry id is
 * in EXTERNAL_RADAR_IDS as ExternalHit. It then passes the same arguments to
 * SableSubLevelRadarScan, which applies the same tests to sub-level chunks.
 */
package com.pelbeto.modularordinancelite.modular.entity;

import com.pelbeto.modularordinancelite.compat.sable.SableWorldPos;
import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;

import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * Finds radar block entities within range, in loaded world chunks and in Sable sub-levels.
 */
final class AntiRadarSeekerScan {
    /**
     * These blocks count as radars by registry id, not by block-entity type. Block ids from the
     * create_radar namespace, matched by registry key, so no class from that mod is referenced here.
     */
    private static final Set<ResourceLocation> EXTERNAL_RADAR_IDS = Set.of(
        ResourceLocation.fromNamespaceAndPath("create_radar", "radar_bearing"),
        ResourceLocation.fromNamespaceAndPath("create_radar", "radar_post"),
        ResourceLocation.fromNamespaceAndPath("create_radar", "radar_scanner")
    );

    /**
     * Common view over both hit kinds, sealed so a switch on it covers exactly NativeHit and
     * ExternalHit.
     */
    sealed interface Hit permits NativeHit, ExternalHit {
        BlockPos pos();

        Vec3 worldCenter();
    }

    record NativeHit(RadarBlockEntity radar, Vec3 worldCenter) implements Hit {
        @Override
        public BlockPos pos() {
            return radar.getBlockPos();
        }
    }

    record ExternalHit(BlockPos pos, ResourceLocation blockId, Vec3 worldCenter) implements Hit {
    }

    static boolean isExternalRadarId(ResourceLocation id) {
        // Null ids are rejected before the lookup, since a set built by Set.of throws on
        // contains(null).
        return id != null && EXTERNAL_RADAR_IDS.contains(id);
    }

    private AntiRadarSeekerScan() {
    }

    static void forEachRadarInRange(ServerLevel level, Vec3 center, double radius, Consumer<Hit> action) {
        int r = (int) Math.ceil(radius);
        BlockPos centerPos = BlockPos.containing(center);
        // Shifting right by 4 floors block coordinates to chunk coordinates, negatives included:
        // center x -3 with r 10 gives chunks -1 to 0.
        int minChunkX = (centerPos.getX() - r) >> 4;
        int maxChunkX = (centerPos.getX() + r) >> 4;
        int minChunkZ = (centerPos.getZ() - r) >> 4;
        int maxChunkZ = (centerPos.getZ() + r) >> 4;
        double radiusSq = radius * radius;

        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                // Chunks that are not loaded are skipped rather than fetched, so the scan does not
                // pull in new chunks.
                if (!level.hasChunk(cx, cz)) {
                    continue;
                }
                LevelChunk chunk = level.getChunk(cx, cz);
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    BlockPos bePos = be.getBlockPos();
                    if (SableWorldPos.distanceSquared(level, center, bePos) > radiusSq) {
                        continue;
                    }
                    Vec3 world = SableWorldPos.blockWorldCenter(level, bePos);
                    // The native type is tested first, so a RadarBlockEntity is never also
                    // reported as an external hit.
                    if (be instanceof RadarBlockEntity radar) {
                        action.accept(new NativeHit(radar, world));
                        continue;
                    }
                    Block block = be.getBlockState().getBlock();
                    ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
                    if (EXTERNAL_RADAR_IDS.contains(id)) {
                        action.accept(new ExternalHit(bePos.immutable(), id, world));
                    }
                }
            }
        }
        SableSubLevelRadarScan.forEachRadarInRange(level, center, radius, action);
    }
}
