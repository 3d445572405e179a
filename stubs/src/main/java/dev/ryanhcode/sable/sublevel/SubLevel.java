// Stand-in for Sable's SubLevel: a plot of chunks shown in the world at an offset (translation only).
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SubLevel implements SubLevelAccess {
    private final Level level;
    private final LevelPlot plot;
    private final Vec3 position;

    /** position: where the plot's minimum corner (block x/z of its first chunk, y 0) sits in the world. */
    public SubLevel(Level level, LevelPlot plot, Vec3 position) {
        this.level = level;
        this.plot = plot;
        this.position = position;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public Vec3 toWorld(Vec3 plotPos) {
        return plotPos.subtract(plot.minBlockX(), 0, plot.minBlockZ()).add(position);
    }

    @Override
    public BoundingBox3d boundingBox() {
        Vec3 min = toWorld(new Vec3(plot.minBlockX(), level.getMinBuildHeight(), plot.minBlockZ()));
        Vec3 max = toWorld(new Vec3(plot.maxBlockX(), level.getMaxBuildHeight(), plot.maxBlockZ()));
        return new BoundingBox3d(min.x, min.y, min.z, max.x, max.y, max.z);
    }
}
