/*
 * Registers seven particle types: five simple ones without parameters and two whose particles
 * carry option objects. The parameterised types are anonymous ParticleType subclasses that supply
 * the options' map codec and stream codec. Those codecs are how their options are encoded as data
 * and sent between server and client. Every type here passes true as the override-limiter flag.
 */
package com.pelbeto.modularordinancelite.registry;

import com.pelbeto.modularordinancelite.client.particle.explosion.ExplosionSmokeOptions;
import com.pelbeto.modularordinancelite.client.particle.explosion.HighExplosionOptions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Particle types used by the missile, launch and explosion effects. */
public final class ModParticleTypes {

	public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
			DeferredRegister.create(Registries.PARTICLE_TYPE, "modularordinancelite");

	/**
	 * A true override-limiter flag lets the client spawn the particle beyond the usual distance
	 * cutoff.
	 */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CLOUD_PUFF_TRAIL =
			PARTICLE_TYPES.register("cloud_puff_trail", () -> new SimpleParticleType(true));

	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LAUNCH_PLUME =
			PARTICLE_TYPES.register("launch_plume", () -> new SimpleParticleType(true));

	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LAUNCH_PLUME_VENT =
			PARTICLE_TYPES.register("launch_plume_vent", () -> new SimpleParticleType(true));

	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SHRAPNEL_COSY_SMOKE =
			PARTICLE_TYPES.register("shrapnel_cosy_smoke", () -> new SimpleParticleType(true));

	/** The high_explosion cloud; parameterised by {@link HighExplosionOptions}. */
	public static final DeferredHolder<ParticleType<?>, ParticleType<HighExplosionOptions>> HIGH_EXPLOSION =
			PARTICLE_TYPES.register("high_explosion", () -> new ParticleType<HighExplosionOptions>(true) {
				// codec() gives the map codec used when the options are read or written as data,
				// and streamCodec() gives the codec used to send them over the network.
				@Override
				public MapCodec<HighExplosionOptions> codec() {
					return HighExplosionOptions.CODEC;
				}

				@Override
				public StreamCodec<? super RegistryFriendlyByteBuf, HighExplosionOptions> streamCodec() {
					return HighExplosionOptions.STREAM_CODEC;
				}
			});

	/** A smoke puff of the blast; parameterised by {@link ExplosionSmokeOptions}. */
	public static final DeferredHolder<ParticleType<?>, ParticleType<ExplosionSmokeOptions>> EXPLOSION_SMOKE =
			PARTICLE_TYPES.register("explosion_smoke", () -> new ParticleType<ExplosionSmokeOptions>(true) {
				@Override
				public MapCodec<ExplosionSmokeOptions> codec() {
					return ExplosionSmokeOptions.CODEC;
				}

				@Override
				public StreamCodec<? super RegistryFriendlyByteBuf, ExplosionSmokeOptions> streamCodec() {
					return ExplosionSmokeOptions.STREAM_CODEC;
				}
			});

	/** Shockwave ring. */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VSW_SHOCKWAVE =
			PARTICLE_TYPES.register("vsw_shockwave", () -> new SimpleParticleType(true));

	private ModParticleTypes() {}
}
