// Stand-in for Sable's SubLevelAccess: the read-only view of a sub-level handed out by the companion API.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public interface SubLevelAccess {
    Level getLevel();

    /** World-space bounds of the sub-level. */
    BoundingBox3d boundingBox();

    /** Maps a position in the sub-level's plot to world space. */
    Vec3 toWorld(Vec3 plotPos);
}
