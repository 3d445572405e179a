// Stand-in for Minecraft's ClientLevel: the client's copy of a world. Blocks come from the server's chunks
// (see ClientChunkCache), entities are the copies the connection keeps, particles go to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    /** Particles farther than this (32 blocks) from the camera are skipped unless forced. */
    private static final double PARTICLE_RANGE_SQR = 32.0 * 32.0;
    private final ChunkSource serverChunks;

    public ClientLevel(ResourceKey<Level> dimension, ChunkSource serverChunks) {
        super(dimension, true);
        this.serverChunks = serverChunks;
    }

    @Override
    protected ClientChunkCache createChunkSource() {
        return new ClientChunkCache(this, serverChunks);
    }

    @Override
    public ClientChunkCache getChunkSource() {
        return (ClientChunkCache) super.getChunkSource();
    }

    public Iterable<Entity> entitiesForRendering() {
        return entityView();
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** Ticks every entity copy (as the server ticks its entities). */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entityView())) {
            if (!e.isRemoved()) {
                e.setOldPosAndRot();
                e.tickCount++;
                e.tick();
            }
        }
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity e = getEntity(id);
        if (e != null) {
            e.remove(reason);
        }
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        addParticle(particle, false, x, y, z, xd, yd, zd);
    }

    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z,
                            double xd, double yd, double zd) {
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        double dx = x - cam.x, dy = y - cam.y, dz = z - cam.z;
        // Unlike the game, this does not thin particles out by the particle setting; only the
        // 32-block camera range is checked here.
        if (force || dx * dx + dy * dy + dz * dz <= PARTICLE_RANGE_SQR) {
            Minecraft.getInstance().particleEngine.createParticle(particle, this, x, y, z, xd, yd, zd);
        }
    }

    @Override
    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z,
                                         double xd, double yd, double zd) {
        addParticle(particle, true, x, y, z, xd, yd, zd);
    }

    @Override
    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean ignoreRange, double x, double y, double z,
                                         double xd, double yd, double zd) {
        // The ignoreRange argument is ignored and the range check is always skipped; the game
        // still drops these particles beyond 32 blocks unless ignoreRange is true or the particle
        // type overrides the limiter.
        addParticle(particle, true, x, y, z, xd, yd, zd);
    }
}
