/*
 * Represents a broadcast channel as one int. Frequencies built through of() keep only values in
 * MIN..MAX and map every other value to the shared EMPTY instance. The save CODEC and the network
 * STREAM_CODEC both decode through of(), so a stored value outside the range comes back as EMPTY.
 */
package com.pelbeto.modularordinancelite.frequency;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.Nullable;

/**
 * Broadcast channel.
 *
 * <p>State encoding: {@code channel == 0} means unset.
 * A valid frequency is {@code 1..9999}; anything else decodes to {@link #EMPTY}.
 */
public record Frequency(int channel) {
	public static final int UNSET = 0;
	public static final int MIN = 1;
	public static final int MAX = 9999;

	public static final Frequency EMPTY = new Frequency(UNSET);

	/**
	 * Decoding goes through of(), so a saved 12000 loads as EMPTY, and encoding EMPTY writes 0.
	 */
	public static final Codec<Frequency> CODEC = Codec.INT.xmap(Frequency::of, Frequency::channel);
	public static final StreamCodec<RegistryFriendlyByteBuf, Frequency> STREAM_CODEC =
			StreamCodec.of((buf, freq) -> buf.writeVarInt(freq.channel()), buf -> of(buf.readVarInt()));

	public static Frequency of(int channel) {
		if (channel == UNSET) return EMPTY;
		if (channel < MIN || channel > MAX) return EMPTY;
		return new Frequency(channel);
	}

	public boolean isSet() {
		// Tests the range instead of channel != UNSET because the canonical constructor is public
		// and takes any int, so new Frequency(-5) reports unset here.
		return channel >= MIN && channel <= MAX;
	}

	/** Alias of {@link #isSet()}. */
	@Deprecated
	public boolean isComplete() {
		return isSet();
	}

	public boolean matches(@Nullable Frequency other) {
		if (other == null) return false;
		// Two unset frequencies never match, even EMPTY against EMPTY.
		return isSet() && other.isSet() && this.channel == other.channel;
	}

	@Override
	public String toString() {
		return isSet() ? String.valueOf(channel) : "unset";
	}
}
