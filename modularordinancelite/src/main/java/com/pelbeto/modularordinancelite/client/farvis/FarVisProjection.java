package com.pelbeto.modularordinancelite.client.farvis;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** World position → camera-relative position for explosions past the vanilla far plane. */
public final class FarVisProjection {
    /**
     * Distance inside the far plane to keep projected positions, so they render without clipping
     * at the boundary.
     */
    private static final double SAFE_MARGIN_BLOCKS = 64.0;

    /**
     * Fraction of the far plane (= chunk radius × 16 × 4) that projected positions may reach. The
     * safe distance is the smaller of (far plane × fraction) and (far plane − margin).
     */
    private static final double FAR_PLANE_FRACTION = 0.6;

    private FarVisProjection() {
    }

    /** Length of the far plane in blocks for the CURRENT render distance. */
    public static double currentFarPlaneBlocks() {
        Minecraft mc = Minecraft.getInstance();
        // Render distance is in chunks; 16 blocks per chunk, and the far plane sits at 4× that radius.
        int chunkRadius = mc.options.getEffectiveRenderDistance();
        // Example: 12 chunks gives 12 × 16 × 4 = 768 blocks.
        return chunkRadius * 16.0 * 4.0;
    }

    /**
     * Project a world position to a camera-relative position. If the position is already within
     * the safe distance, returns it unchanged; else, returns a position along the camera→point ray
     * at the safe distance from the camera.
     *
     * <p>Math: camera-relative distance d. Far plane at F. Safe distance s = min(F *
     * FAR_PLANE_FRACTION, F - SAFE_MARGIN_BLOCKS). If d <= s: unchanged. Else: scale ray so its
     * length = s. Returned pos = camera + ray * (s / d).
     */
    public static Vec3 project(Vec3 worldPos, Vec3 camPos) {
        double dx = worldPos.x - camPos.x;
        double dy = worldPos.y - camPos.y;
        double dz = worldPos.z - camPos.z;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 1.0e-3) return worldPos; // already at camera; render as-is.

        double farPlane = currentFarPlaneBlocks();
        // Example: F = 768 gives min(460.8, 704) = 460.8. F = 128 gives min(76.8, 64) = 64. F = 64
        // gives 0, which the next check treats as unusable.
        double safe = Math.min(farPlane * FAR_PLANE_FRACTION, farPlane - SAFE_MARGIN_BLOCKS);
        // No usable safe distance: leave the position unchanged.
        if (safe <= 0.0) return worldPos;
        if (dist <= safe) return worldPos;

        // Example: dist 921.6 with safe 460.8 gives scale 0.5. The direction from the camera is
        // kept.
        double scale = safe / dist;
        return new Vec3(
                camPos.x + dx * scale,
                camPos.y + dy * scale,
                camPos.z + dz * scale
        );
    }

    /** True iff the given world position lies past the safe distance inside the far plane. */
    public static boolean isPastFarPlane(Vec3 worldPos, Vec3 camPos) {
        double dx = worldPos.x - camPos.x;
        double dy = worldPos.y - camPos.y;
        double dz = worldPos.z - camPos.z;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double farPlane = currentFarPlaneBlocks();
        // Same formula as in project. Both must change together or the two methods disagree about
        // which positions are moved.
        double safe = Math.min(farPlane * FAR_PLANE_FRACTION, farPlane - SAFE_MARGIN_BLOCKS);
        return dist > safe;
    }

    /** Apparent perspective scale at a world position: ratio of projected distance to actual distance. */
    public static float perspectiveScale(Vec3 worldPos, Vec3 camPos) {
        double dx = worldPos.x - camPos.x;
        double dy = worldPos.y - camPos.y;
        double dz = worldPos.z - camPos.z;
        double realDist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (realDist < 1.0e-3) return 1.0F;
        Vec3 projected = project(worldPos, camPos);
        double projectedDist = projected.distanceTo(camPos);
        // 1.0 when project leaves the position unchanged; otherwise below 1, e.g. 0.5 in the
        // example from project.
        return (float) (projectedDist / realDist);
    }
}
