/*
 * Registers the three clientbound payload types with NeoForge under protocol version "1". On the
 * client distribution it hands off to ClientPayloadHandlers, which supplies the real handlers.
 * Otherwise it registers the same types and codecs with handlers that do nothing.
 */
package com.pelbeto.modularordinancelite.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "modularordinancelite")
public final class ModPayloads {
    private ModPayloads() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Protocol version string - bump when payload layout changes.
        PayloadRegistrar registrar = event.registrar("1");
        // FMLEnvironment.dist reports the physical side. An integrated server running inside a
        // client therefore uses the client registrations.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            registerClient(registrar);
        } else {
            registerServer(registrar);
        }
    }

    private static void registerClient(PayloadRegistrar registrar) {
        ClientPayloadHandlers.register(registrar);
    }

    private static void registerServer(PayloadRegistrar registrar) {
        registrar.playToClient(
                MissileGhostPayload.TYPE,
                MissileGhostPayload.STREAM_CODEC,
                noop()
        );
        registrar.playToClient(
                AcousticEventPayload.TYPE,
                AcousticEventPayload.STREAM_CODEC,
                noop()
        );
        registrar.playToClient(
                FarExplosionPayload.TYPE,
                FarExplosionPayload.STREAM_CODEC,
                noop()
        );
    }

    /**
     * The method is generic, so one empty lambda can serve as the handler for any payload type.
     */
    private static <T extends CustomPacketPayload> IPayloadHandler<T> noop() {
        return (payload, ctx) -> {};
    }
}
