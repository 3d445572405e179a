/*
 * Carries a server-to-client request to play one acoustic cue: an action id, a profile id, a world
 * position, an intensity, an optional entity id and a seed. The static factories fill in the
 * action byte and pick values for the fields a given action does not use. STREAM_CODEC writes and
 * reads the fields in one fixed order. On arrival, action() and profile() turn the raw bytes back
 * into AcousticAction and AcousticProfile values through their byId lookups.
 */
package com.pelbeto.modularordinancelite.network;

import com.pelbeto.modularordinancelite.acoustic.AcousticAction;
import com.pelbeto.modularordinancelite.acoustic.AcousticProfile;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S2C cue play request.
 *
 * Each client resolves the profileId against its own profile table.
 */
public record AcousticEventPayload(
        byte actionId,
        byte profileId,
        double x,
        double y,
        double z,
        float intensity,
        int entityId,
        int seed
) implements CustomPacketPayload {
    /**
     * Channel id "modularordinancelite:acoustic_event"; the client and server registrations in
     * ModPayloads both use it.
     */
    public static final CustomPacketPayload.Type<AcousticEventPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("modularordinancelite", "acoustic_event"));

    /**
     * Sentinel for a cue that follows no entity. As a VarInt, -1 takes the full five bytes.
     */
    public static final int NO_ENTITY = -1;

    public static final StreamCodec<RegistryFriendlyByteBuf, AcousticEventPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The reader must consume fields in exactly this order. Ids are narrowed
                        // to a single byte, so an id() must lie in -128..127 to come back
                        // unchanged.
                        buf.writeByte(p.actionId);
                        buf.writeByte(p.profileId);
                        buf.writeDouble(p.x);
                        buf.writeDouble(p.y);
                        buf.writeDouble(p.z);
                        buf.writeFloat(p.intensity);
                        // VarInt encoding makes small non-negative ids and seeds short on the
                        // wire, while negative values take five bytes.
                        buf.writeVarInt(p.entityId);
                        buf.writeVarInt(p.seed);
                    },
                    buf -> new AcousticEventPayload(
                            buf.readByte(),
                            buf.readByte(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readFloat(),
                            buf.readVarInt(),
                            buf.readVarInt()
                    )
            );

    /**
     * The lookup results depend entirely on byId, including what it returns for an id it does not
     * know.
     */
    public AcousticAction action() { return AcousticAction.byId(actionId); }
    public AcousticProfile profile() { return AcousticProfile.byId(profileId); }

    /**
     * Builds an impulse cue with no entity, by passing NO_ENTITY to the full overload.
     */
    public static AcousticEventPayload impulse(AcousticProfile profile, double x, double y, double z, float intensity, int seed) {
        return impulse(profile, x, y, z, intensity, NO_ENTITY, seed);
    }

    public static AcousticEventPayload impulse(AcousticProfile profile, double x, double y, double z, float intensity, int entityId, int seed) {
        return new AcousticEventPayload((byte) AcousticAction.IMPULSE.id(), (byte) profile.id(), x, y, z, intensity, entityId, seed);
    }

    public static AcousticEventPayload attachedStart(AcousticProfile profile, double x, double y, double z, float intensity, int entityId, int seed) {
        return new AcousticEventPayload((byte) AcousticAction.ATTACHED_START.id(), (byte) profile.id(), x, y, z, intensity, entityId, seed);
    }

    /**
     * The stop, fade and cancel messages carry only the entity id. Position, intensity and seed
     * are zero, and the profile byte holds a fixed profile: MOTOR here and in cancel, LAUNCH in
     * attachedFade.
     */
    public static AcousticEventPayload attachedStop(int entityId) {
        return new AcousticEventPayload((byte) AcousticAction.ATTACHED_STOP.id(), (byte) AcousticProfile.MOTOR.id(), 0, 0, 0, 0, entityId, 0);
    }

    public static AcousticEventPayload attachedFade(int entityId) {
        return new AcousticEventPayload((byte) AcousticAction.ATTACHED_FADE.id(), (byte) AcousticProfile.LAUNCH.id(), 0, 0, 0, 0, entityId, 0);
    }

    public static AcousticEventPayload cancel(int entityId) {
        return new AcousticEventPayload((byte) AcousticAction.CANCEL.id(), (byte) AcousticProfile.MOTOR.id(), 0, 0, 0, 0, entityId, 0);
    }

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
