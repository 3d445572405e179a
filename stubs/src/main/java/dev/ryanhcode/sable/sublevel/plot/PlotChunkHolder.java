// Stand-in for Sable's PlotChunkHolder: gives access to one chunk of a plot.
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class PlotChunkHolder {
    private final Level level;
    private final int chunkX;
    private final int chunkZ;

    public PlotChunkHolder(Level level, int chunkX, int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    /** The chunk, or null if it is not loaded. */
    public LevelChunk getChunk() {
        return level.getChunkSource().getChunk(chunkX, chunkZ, false);
    }
}
