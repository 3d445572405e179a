/*
 * Holds the settings for a high explosion particle: a scale, an expansion speed, a direction
 * vector and a duration. The map codec stores the direction as three separate float fields, dx, dy
 * and dz. The stream codec sends the same six values in constructor order, with the duration as a
 * variable-length int. getType links these options to the HIGH_EXPLOSION registry entry.
 */
package com.pelbeto.modularordinancelite.client.particle.explosion;

import com.pelbeto.modularordinancelite.registry.ModParticleTypes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.joml.Vector3f;

public final class HighExplosionOptions implements ParticleOptions {
    public static final MapCodec<HighExplosionOptions> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.fieldOf("scale").forGetter(HighExplosionOptions::scale),
            Codec.FLOAT.fieldOf("expansionSpeed").forGetter(HighExplosionOptions::expansionSpeed),
            Codec.FLOAT.fieldOf("dx").forGetter(o -> o.dir().x),
            Codec.FLOAT.fieldOf("dy").forGetter(o -> o.dir().y),
            Codec.FLOAT.fieldOf("dz").forGetter(o -> o.dir().z),
            Codec.INT.fieldOf("duration").forGetter(HighExplosionOptions::duration)
    ).apply(i, HighExplosionOptions::new));

    /**
     * StreamCodec.composite passes the decoded values to the constructor by position, so this
     * encoder order must match the constructor's parameter order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HighExplosionOptions> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, HighExplosionOptions::scale,
            ByteBufCodecs.FLOAT, HighExplosionOptions::expansionSpeed,
            ByteBufCodecs.FLOAT, o -> o.dir().x,
            ByteBufCodecs.FLOAT, o -> o.dir().y,
            ByteBufCodecs.FLOAT, o -> o.dir().z,
            ByteBufCodecs.VAR_INT, HighExplosionOptions::duration,
            HighExplosionOptions::new
    );

    private final float scale;
    private final float expansionSpeed;
    private final Vector3f dir;
    private final int duration;

    public HighExplosionOptions(float scale, float expansionSpeed, float dx, float dy, float dz, int duration) {
        this.scale = scale;
        this.expansionSpeed = expansionSpeed;
        this.dir = new Vector3f(dx, dy, dz);
        this.duration = duration;
    }

    public float scale() {
        return this.scale;
    }

    public float expansionSpeed() {
        return this.expansionSpeed;
    }

    /**
     * Returns the stored vector itself, not a copy, so a caller that changes it also changes these
     * options. HighExplosionParticle copies it before normalizing.
     */
    public Vector3f dir() {
        return this.dir;
    }

    public int duration() {
        return this.duration;
    }

    @Override
    public ParticleType<?> getType() {
        return ModParticleTypes.HIGH_EXPLOSION.get();
    }
}
