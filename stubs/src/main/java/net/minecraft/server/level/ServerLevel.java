// Stand-in for Minecraft's ServerLevel: the server-side level. tick() advances game time, ticks every
// block entity that has a ticker, then every entity (over a snapshot, as a removed entity leaves the level at
// once), then lapses chunk tickets.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    protected ChunkSource createChunkSource() {
        return new ServerChunkCache(this);
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return (ServerChunkCache) super.getChunkSource();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public void setChunkForced(int chunkX, int chunkZ, boolean add) {
        getChunkSource().updateChunkForced(new net.minecraft.world.level.ChunkPos(chunkX, chunkZ), add);
    }

    /**
     * Only the raining flag is kept here, and clear time, weather time and thundering are ignored;
     * Minecraft's ServerLevel stores all four in its weather data.
     */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
    }

    /**
     * hasTimeLeft is ignored here, and only game time moves; Minecraft's ServerLevel passes it to
     * chunk ticking, also runs weather, day time and scheduled block ticks, and ticks entities
     * before block entities rather than after.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        tickBlockEntities();
        for (Entity e : new ArrayList<>(entityView())) {
            if (!e.isRemoved()) {
                // As the game does: remember the start-of-tick position and count the tick first.
                e.setOldPosAndRot();
                e.tickCount++;
                e.tick();
            }
        }
        getChunkSource().tick();
    }

    private void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : new ArrayList<>(getChunkSource().loadedChunks())) {
            all.addAll(chunk.getBlockEntities().values());
        }
        for (BlockEntity be : all) {
            if (be.isRemoved()) continue;
            BlockPos pos = be.getBlockPos();
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock block && be.getType().isValid(state)) {
                BlockEntityTicker<BlockEntity> ticker = block.getTicker(this, state, castType(be.getType()));
                if (ticker != null) ticker.tick(this, pos, state, be);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static BlockEntityType<BlockEntity> castType(BlockEntityType<?> type) {
        return (BlockEntityType<BlockEntity>) type;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entityView()) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entityView());
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entityView()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    // Sounds go to the clients of players in hearing range (16 blocks, volume x 16 for louder ones), but the
    // one excepted.
    @Override
    public void playSound(net.minecraft.world.entity.player.Player except, double x, double y, double z,
                          net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
                          float volume, float pitch) {
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayer p : players()) {
            if (p != except && p.client != null && p.distanceToSqr(x, y, z) < range * range) {
                p.client.playSound(sound, source, x, y, z, volume, pitch, random.nextLong());
            }
        }
    }

    @Override
    public void playSound(net.minecraft.world.entity.player.Player except, BlockPos pos,
                          net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
                          float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    // Level events go to the clients of players within 64 blocks, but the one excepted.
    @Override
    public void levelEvent(net.minecraft.world.entity.player.Player except, int type, BlockPos pos, int data) {
        for (ServerPlayer p : players()) {
            if (p != except && p.client != null && p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < 64 * 64) {
                p.client.levelEvent(type, pos, data);
            }
        }
    }

    // Particles are sent to players in range (32 blocks, 512 long-distance): to the player's client when one
    // is connected; the result is how many players received them.
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        int n = 0;
        for (ServerPlayer p : players())
            if (sendParticles(p, particle, false, x, y, z, count, dx, dy, dz, speed)) n++;
        return n;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance,
                                                             double x, double y, double z, int count, double dx,
                                                             double dy, double dz, double speed) {
        if (player.level() != this) return false;
        double range = longDistance ? 512.0 : 32.0;
        if (player.distanceToSqr(x, y, z) >= range * range) return false;
        if (player.client != null) {
            player.client.sendParticles(particle, longDistance, x, y, z, count, dx, dy, dz, speed);
        }
        return true;
    }
}
