/*
 * Holds one missile's id, position, velocity and flag bits, as sent from the server to clients.
 * When FLAG_REMOVED is set, it instead tells clients the missile is gone. The codec writes a
 * VarInt id, six floats and one byte.
 */
package com.pelbeto.modularordinancelite.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MissileGhostPayload(
        int entityId,
        float x, float y, float z,
        float vx, float vy, float vz,
        byte flags
) implements CustomPacketPayload {
    /**
     * Each flag is a separate bit, so the flags can be combined in one byte; the accessors below
     * each test one bit.
     */
    public static final byte FLAG_THRUSTING = (byte) 0x01;
    public static final byte FLAG_REMOVED = (byte) 0x02;
    public static final byte FLAG_FLARE_TAILOFF = (byte) 0x04;

    public static final CustomPacketPayload.Type<MissileGhostPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("modularordinancelite", "missile_ghost"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MissileGhostPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The write order must match the read order below field for field.
                        buf.writeVarInt(p.entityId);
                        buf.writeFloat(p.x);
                        buf.writeFloat(p.y);
                        buf.writeFloat(p.z);
                        buf.writeFloat(p.vx);
                        buf.writeFloat(p.vy);
                        buf.writeFloat(p.vz);
                        buf.writeByte(p.flags);
                    },
                    buf -> new MissileGhostPayload(
                            buf.readVarInt(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readByte()
                    )
            );

    /**
     * With flags 0x05, isThrusting and isFlareTailoff are true and isRemoved is false.
     */
    public boolean isThrusting() { return (flags & FLAG_THRUSTING) != 0; }
    public boolean isRemoved() { return (flags & FLAG_REMOVED) != 0; }
    public boolean isFlareTailoff() { return (flags & FLAG_FLARE_TAILOFF) != 0; }

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
