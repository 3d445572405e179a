/*
 * Static fuze arithmetic for cluster airbursts. isClusterWarhead recognises both cluster
 * behaviours, and detonationAltitude picks the height at which a warhead bursts.
 * ticksUntilAirburst estimates the ticks left before the altitude or proximity condition is met,
 * with positive infinity meaning never. Ground height comes from the MOTION_BLOCKING heightmap,
 * read at the target's column when there is a target and at the missile's own column otherwise.
 */
package com.pelbeto.modularordinancelite.modular.warhead;

import com.pelbeto.modularordinancelite.modular.assembly.PartStats;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class ClusterFuzeUtil {

    private ClusterFuzeUtil() {}

    /**
     * Matches through instanceof, so subclasses of either cluster class count too.
     */
    public static boolean isClusterWarhead(WarheadBehaviour behaviour) {
        return behaviour instanceof ClusterWarheadBehaviour
                || behaviour instanceof ClusterIncendiaryWarheadBehaviour;
    }

    public static double detonationAltitude(ServerLevel level, Vec3 pos, Vec3 target, boolean hasTarget, boolean cluster) {
        if (cluster) {
            Vec3 anchor = hasTarget ? target : pos;
            int groundY = level.getHeight(
                    Heightmap.Types.MOTION_BLOCKING,
                    Mth.floor(anchor.x),
                    Mth.floor(anchor.z));
            return groundY + PartStats.CLUSTER_AIRBURST_ALTITUDE;
        }
        // Non-cluster warheads burst at the target's height, or at the current height when there
        // is no target.
        return hasTarget ? target.y : pos.y;
    }

    public static double ticksUntilAirburst(ServerLevel level, Vec3 pos, Vec3 vel, Vec3 target, boolean hasTarget, double speed) {
        // A climbing or near-stationary missile never reaches an airburst; level flight may.
        if (vel.y > 0 || speed < 0.05) return Double.POSITIVE_INFINITY;
        double ttiAltitude = ticksUntilAltitudeAirburst(
                level, pos, vel, hasTarget ? target : pos);

        if (!hasTarget) return ttiAltitude;
        double distToTarget = pos.distanceTo(target);
        // Inside the fallback radius means burst now. Otherwise the time is the distance beyond
        // the radius over speed, e.g. 40 blocks beyond at 2 blocks per tick is 20 ticks, and the
        // sooner of the two times wins.
        if (distToTarget <= PartStats.CLUSTER_AIRBURST_FALLBACK_RADIUS) return 0.0;
        double ttiProximity = (distToTarget - PartStats.CLUSTER_AIRBURST_FALLBACK_RADIUS) / speed;
        return Math.min(ttiAltitude, ttiProximity);
    }

    private static double ticksUntilAltitudeAirburst(ServerLevel level, Vec3 pos, Vec3 vel, Vec3 anchor) {
        int groundY = level.getHeight(
                Heightmap.Types.MOTION_BLOCKING,
                Mth.floor(anchor.x),
                Mth.floor(anchor.z));
        double airburstY = groundY + PartStats.CLUSTER_AIRBURST_ALTITUDE;
        double blocksAbove = pos.y - airburstY;
        // At or below the airburst height gives 0. Otherwise, e.g. 30 blocks above while falling
        // 1.5 per tick gives 20 ticks. A descent slower than 0.05 per tick gives infinity.
        if (blocksAbove <= 0) return 0.0;
        double vertSpeed = -vel.y;
        if (vertSpeed < 0.05) return Double.POSITIVE_INFINITY;
        return blocksAbove / vertSpeed;
    }
}
