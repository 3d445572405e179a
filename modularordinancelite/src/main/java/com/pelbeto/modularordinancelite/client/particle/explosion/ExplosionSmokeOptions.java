/*
 * Holds the one float scale that sets up an explosion smoke particle. The map codec stores it
 * under a named "scale" field, and the stream codec writes it as one raw float for network sync.
 * getType ties these options to the EXPLOSION_SMOKE registry entry, which is how the game finds
 * the particle type that reads them.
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

public final class ExplosionSmokeOptions implements ParticleOptions {
    /**
     * Decoding goes through the constructor, and the field is not optional, so data without a
     * "scale" key fails to decode instead of taking a default.
     */
    public static final MapCodec<ExplosionSmokeOptions> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.fieldOf("scale").forGetter(ExplosionSmokeOptions::scale)
    ).apply(i, ExplosionSmokeOptions::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ExplosionSmokeOptions> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, ExplosionSmokeOptions::scale,
            ExplosionSmokeOptions::new
    );

    private final float scale;

    public ExplosionSmokeOptions(float scale) {
        this.scale = scale;
    }

    public float scale() {
        return this.scale;
    }

    @Override
    public ParticleType<?> getType() {
        return ModParticleTypes.EXPLOSION_SMOKE.get();
    }
}
