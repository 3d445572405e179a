/*
 * Clientbound message that carries an explosion position and power; on the client,
 * FarExplosionStore.handlePayload receives it. Each message encodes to 28 bytes: three doubles and
 * one float.
 */
package com.pelbeto.modularordinancelite.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FarExplosionPayload(double x, double y, double z, float power) implements CustomPacketPayload {
    /**
     * Channel id "modularordinancelite:far_explosion", used by both the client and server
     * registrations.
     */
    public static final CustomPacketPayload.Type<FarExplosionPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("modularordinancelite", "far_explosion"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FarExplosionPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The position keeps full double precision, while the power is sent as a
                        // float. The reader takes the values back in this same order.
                        buf.writeDouble(p.x);
                        buf.writeDouble(p.y);
                        buf.writeDouble(p.z);
                        buf.writeFloat(p.power);
                    },
                    buf -> new FarExplosionPayload(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat())
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
