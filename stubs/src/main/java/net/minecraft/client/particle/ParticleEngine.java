// Stand-in for Minecraft's ParticleEngine: particle providers per type, sprite sets, the live particles ticked each
// client tick, and drawing them per render type into recording buffers (the last frame's batches are kept).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    /** Particles added during a tick join on the next one. */
    private final List<Particle> toAdd = new ArrayList<>();
    private final TextureManager textureManager = new TextureManager();
    /** What the last frame drew: one batch per render type. */
    public final List<Batch> drawn = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    /** Makes the particle for these options through its registered provider and adds it; null if none. */
    public Particle createParticle(ParticleOptions options, ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd) {
        Particle particle = makeParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> Particle makeParticle(T options, ClientLevel level, double x, double y, double z,
                                                              double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        return provider == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd);
    }

    public void add(Particle particle) {
        toAdd.add(particle);
    }

    public void tick() {
        for (Particle particle : particles) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
        particles.addAll(toAdd);
        toAdd.clear();
    }

    /** The live particles, oldest first. */
    public List<Particle> particles() {
        return Collections.unmodifiableList(particles);
    }

    /** Leaving a world drops every particle. */
    public void clearParticles() {
        particles.clear();
        toAdd.clear();
    }

    /** Draws the live particles grouped by render type, each group through its type's begin(). */
    public void render(Camera camera, float partialTick) {
        drawn.clear();
        Map<ParticleRenderType, List<Particle>> byType = new LinkedHashMap<>();
        for (Particle particle : particles) {
            byType.computeIfAbsent(particle.getRenderType(), t -> new ArrayList<>()).add(particle);
        }
        byType.forEach((type, group) -> {
            BufferBuilder buffer = type.begin(Tesselator.getInstance(), textureManager);
            for (Particle particle : group) {
                particle.render(buffer, camera, partialTick);
            }
            drawn.add(new Batch(type, group.size(), buffer.vertices()));
        });
    }

    public record Batch(ParticleRenderType renderType, int particles, List<BufferBuilder.Vertex> vertices) {
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Frames are filled from the particle's texture list; with none loaded every frame is the missing sprite. */
    static final class MutableSpriteSet implements SpriteSet {
        private static final TextureAtlasSprite MISSING =
                new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("missingno"), 0, 1, 0, 1);
        final List<TextureAtlasSprite> sprites = new ArrayList<>();

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            if (sprites.isEmpty()) {
                return MISSING;
            }
            int index = lifetime <= 0 ? 0 : age * (sprites.size() - 1) / lifetime;
            return sprites.get(Math.max(0, Math.min(index, sprites.size() - 1)));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.isEmpty() ? MISSING : sprites.get(random.nextInt(sprites.size()));
        }
    }
}
