// Stand-in for Minecraft's ChunkSource: the level's loaded chunks; a chunk is loaded once it is asked for
// with load=true (reads and writes load it, as on a server).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChunkSource {
    protected final Level level;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    public LevelChunk getChunk(int x, int z, boolean load) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk c = chunks.get(key);
        if (c == null && load) {
            c = new LevelChunk(level, new ChunkPos(x, z));
            chunks.put(key, c);
        }
        return c;
    }

    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(ChunkPos.asLong(x, z));
    }

    public Collection<LevelChunk> loadedChunks() {
        return chunks.values();
    }

}
