// Stand-in for Ritchie's Projectile Library's ChunkManager: per-level data that force-loads queued chunks
// for a short while (each queue renews the hold) and releases them afterwards.
package rbasamoyai.ritchiesprojectilelib.chunkloading;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class ChunkManager extends SavedData {
    public static final String NAME = "rpl_chunk_manager";
    /** Ticks a chunk stays force-loaded after it was last queued. */
    public static final int HOLD_TICKS = 20;

    private static boolean listening;

    private final Set<Long> queued = new HashSet<>();
    /** Chunk (packed) -> game time at which it is released. */
    private final Map<Long, Long> forced = new HashMap<>();

    public ChunkManager() {
    }

    public static SavedData.Factory<ChunkManager> factory() {
        synchronized (ChunkManager.class) {
            if (!listening) {
                listening = true;
                NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> {
                    for (ServerLevel level : e.getServer().getAllLevels()) {
                        ChunkManager cm = level.getDataStorage().get(factory(), NAME);
                        if (cm != null) cm.tick(level);
                    }
                });
            }
        }
        return new SavedData.Factory<>(ChunkManager::new);
    }

    public void queueForceLoad(ChunkPos pos) {
        queued.add(pos.toLong());
    }

    /** Forces newly queued chunks and releases those whose hold ran out. */
    public void tick(ServerLevel level) {
        long now = level.getGameTime();
        for (long chunk : queued) {
            if (forced.put(chunk, now + HOLD_TICKS) == null) {
                level.setChunkForced(ChunkPos.getX(chunk), ChunkPos.getZ(chunk), true);
            }
        }
        queued.clear();
        forced.entrySet().removeIf(e -> {
            if (e.getValue() > now) return false;
            level.setChunkForced(ChunkPos.getX(e.getKey()), ChunkPos.getZ(e.getKey()), false);
            return true;
        });
    }
}
