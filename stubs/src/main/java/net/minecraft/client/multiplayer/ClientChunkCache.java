// Stand-in for Minecraft's ClientChunkCache: the chunks the client has received. In the host the integrated
// server's chunks are read directly; a chunk outside the client's view distance counts as not loaded.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache extends ChunkSource {
    private final ChunkSource serverChunks;

    public ClientChunkCache(ClientLevel level, ChunkSource serverChunks) {
        super(level);
        this.serverChunks = serverChunks;
    }

    /** Null for a chunk not received (outside view distance) unless load is asked for. */
    @Override
    public LevelChunk getChunk(int x, int z, boolean load) {
        if (!load && !hasChunk(x, z)) {
            return null;
        }
        return serverChunks.getChunk(x, z, true);
    }

    @Override
    public boolean hasChunk(int x, int z) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        int range = Minecraft.getInstance().options.getEffectiveRenderDistance();
        return Math.abs(x - (player.blockPosition().getX() >> 4)) <= range && Math.abs(z - (player.blockPosition().getZ() >> 4)) <= range;
    }
}
