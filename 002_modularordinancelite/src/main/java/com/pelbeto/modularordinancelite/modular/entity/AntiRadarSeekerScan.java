package com.pelbeto.modularordinancelite.modular.entity;

import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Walks nearby chunks for native radar block entities and known external radar blocks.
 */
final class AntiRadarSeekerScan {

    /**
     * Block ids from the create_radar namespace, matched by registry key, so no class from that
     * mod is referenced here.
     */
    private static final Set<net.minecraft.resources.ResourceLocation> EXTERNAL_RADAR_IDS = Set.of(
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("create_radar", "radar_bearing"),
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("create_radar", "radar_post"),
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("create_radar", "radar_scanner"));

    /**
     * A null id returns false instead of being passed to the set lookup.
     */
    static boolean isExternalRadarId(net.minecraft.resources.ResourceLocation id) {
        return id != null && EXTERNAL_RADAR_IDS.contains(id);
    }

    sealed interface Hit permits NativeHit, ExternalHit {
        net.minecraft.core.BlockPos pos();
    }

    record NativeHit(RadarBlockEntity radar) implements Hit {
        @Override
        public net.minecraft.core.BlockPos pos() {
            return radar.getBlockPos();
        }
    }

    record ExternalHit(net.minecraft.core.BlockPos pos, net.minecraft.resources.ResourceLocation blockId) implements Hit {
    }

    private AntiRadarSeekerScan() {
    }

    static void forEachRadarInRange(
            ServerLevel level,
            Vec3 center,
            double radius,
            java.util.function.Consumer<Hit> action) {
        // The radius is rounded up so the chunk bounds cover every block whose centre could fall
        // inside it. The squared-distance check below does the exact filtering.
        int r = (int) Math.ceil(radius);
        net.minecraft.core.BlockPos centerPos = net.minecraft.core.BlockPos.containing(center);
        // The arithmetic shift floors toward negative infinity, so negative block coordinates map
        // to the correct chunk, e.g. -1 >> 4 = -1.
        int minChunkX = (centerPos.getX() - r) >> 4;
        int maxChunkX = (centerPos.getX() + r) >> 4;
        int minChunkZ = (centerPos.getZ() - r) >> 4;
        int maxChunkZ = (centerPos.getZ() + r) >> 4;
        double radiusSq = radius * radius;

        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                // Only already-loaded chunks are walked, so a radar in an unloaded chunk is never
                // reported.
                if (!level.hasChunk(cx, cz)) {
                    continue;
                }
                net.minecraft.world.level.chunk.LevelChunk chunk = level.getChunk(cx, cz);
                for (net.minecraft.world.level.block.entity.BlockEntity be : chunk.getBlockEntities().values()) {
                    net.minecraft.core.BlockPos bePos = be.getBlockPos();
                    if (Vec3.atCenterOf(bePos).distanceToSqr(center) > radiusSq) {
                        continue;
                    }
                    // The continue ensures that each block entity yields at most one hit, whether
                    // native or external.
                    if (be instanceof RadarBlockEntity radar) {
                        action.accept(new NativeHit(radar));
                        continue;
                    }
                    net.minecraft.world.level.block.Block block = be.getBlockState().getBlock();
                    net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block);
                    if (EXTERNAL_RADAR_IDS.contains(id)) {
                        // immutable() keeps the stored position fixed even if bePos is a mutable
                        // position.
                        action.accept(new ExternalHit(bePos.immutable(), id));
                    }
                }
            }
        }
    }
}
