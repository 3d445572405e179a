/*
 * Binds each of the three clientbound payload types to its client-side handler, together with the
 * codec for that type. ModPayloads calls this only when running on the client distribution.
 */
package com.pelbeto.modularordinancelite.network;

import com.pelbeto.modularordinancelite.client.farvis.FarExplosionStore;
import com.pelbeto.modularordinancelite.client.ghost.GhostMissileStore;
import com.pelbeto.modularordinancelite.client.sound.AcousticSimulator;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Code for handling payloads on the client side.
 */
final class ClientPayloadHandlers {
    private ClientPayloadHandlers() {}

    /**
     * The dedicated server registers these same three types with empty handlers, so the types and
     * codecs on both sides must stay in step.
     */
    static void register(PayloadRegistrar registrar) {
        registrar.playToClient(MissileGhostPayload.TYPE, MissileGhostPayload.STREAM_CODEC, GhostMissileStore::handlePayload);
        registrar.playToClient(AcousticEventPayload.TYPE, AcousticEventPayload.STREAM_CODEC, AcousticSimulator::handlePayload);
        registrar.playToClient(FarExplosionPayload.TYPE, FarExplosionPayload.STREAM_CODEC, FarExplosionStore::handlePayload);
    }
}
