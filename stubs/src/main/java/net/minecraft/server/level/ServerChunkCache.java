// Stand-in for Minecraft's ServerChunkCache: the server level's chunks plus region tickets and forced
// chunks; a ticket loads the chunks in its radius and lapses after its type's timeout.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerChunkCache extends ChunkSource {
    private final List<Ticket> tickets = new ArrayList<>();
    private final Set<Long> forced = new HashSet<>();

    public ServerChunkCache(ServerLevel level) {
        super(level);
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.removeIf(t -> t.type == type && t.pos.equals(pos) && t.radius == radius && value.equals(t.value));
        long expiry = type.timeout() > 0 ? level.getGameTime() + type.timeout() : Long.MAX_VALUE;
        tickets.add(new Ticket(type, pos, radius, value, expiry));
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++)
                getChunk(pos.x + dx, pos.z + dz, true);
    }

    public void updateChunkForced(ChunkPos pos, boolean add) {
        if (add) {
            forced.add(pos.toLong());
            getChunk(pos.x, pos.z, true);
        } else {
            forced.remove(pos.toLong());
        }
    }

    // Drops tickets whose time ran out.
    void tick() {
        long now = level.getGameTime();
        tickets.removeIf(t -> t.expiry <= now);
    }

    private record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value, long expiry) {
    }
}
