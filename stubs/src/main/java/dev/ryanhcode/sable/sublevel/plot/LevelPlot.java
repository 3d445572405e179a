// Stand-in for Sable's LevelPlot: a square of chunks of the level that holds a sub-level's blocks.
package dev.ryanhcode.sable.sublevel.plot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LevelPlot {
    private final Level level;
    private final int minChunkX;
    private final int minChunkZ;
    private final int sizeChunks;

    public LevelPlot(Level level, int minChunkX, int minChunkZ, int sizeChunks) {
        this.level = level;
        this.minChunkX = minChunkX;
        this.minChunkZ = minChunkZ;
        this.sizeChunks = sizeChunks;
    }

    public int minBlockX() {
        return minChunkX << 4;
    }

    public int minBlockZ() {
        return minChunkZ << 4;
    }

    /** Exclusive upper block x. */
    public int maxBlockX() {
        return (minChunkX + sizeChunks) << 4;
    }

    public int maxBlockZ() {
        return (minChunkZ + sizeChunks) << 4;
    }

    public boolean contains(Vec3 pos) {
        return pos.x >= minBlockX() && pos.x < maxBlockX() && pos.z >= minBlockZ() && pos.z < maxBlockZ();
    }

    /** Holders of the plot's chunks that are loaded in the level. */
    public Collection<PlotChunkHolder> getLoadedChunks() {
        List<PlotChunkHolder> out = new ArrayList<>();
        for (int x = 0; x < sizeChunks; x++) {
            for (int z = 0; z < sizeChunks; z++) {
                if (level.hasChunk(minChunkX + x, minChunkZ + z)) {
                    out.add(new PlotChunkHolder(level, minChunkX + x, minChunkZ + z));
                }
            }
        }
        return out;
    }
}
