// Stand-in for Minecraft's ParticleOptions: one particle's type plus its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
