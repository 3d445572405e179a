// Stand-in for Minecraft's ClientChunkCache: the chunks the client has loaded; asking for an unloaded one without load gives null.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.chunk.ChunkSource;

public class ClientChunkCache extends ChunkSource {
    public ClientChunkCache(ClientLevel level) {
        super(level);
    }
}
