// Stand-in for Minecraft's ServerPlayer: a player on the server side of the host.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** The client this player plays on (set by the client host); null when no client is connected. */
    public ClientLink client;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** What the server sends a connected client besides payloads. */
    public interface ClientLink {
        void sendParticles(ParticleOptions particle, boolean longDistance, double x, double y, double z, int count,
                double dx, double dy, double dz, double speed);

        /** A sound played at a position, heard by this player's client. */
        default void playSound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
                double x, double y, double z, float volume, float pitch, long seed) {
        }

        /** A level event (block-break particles, ...) at pos; a client that draws none leaves it out. */
        default void levelEvent(int type, net.minecraft.core.BlockPos pos, int data) {
        }
    }
}
