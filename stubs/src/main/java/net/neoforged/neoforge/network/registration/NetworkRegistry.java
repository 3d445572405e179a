// Stand-in for NeoForge's NetworkRegistry: the registered server->client payload types. A sent
// payload goes through its codec and is handed to its handler over the host's client connection;
// with no client connected (dedicated server) it is recorded instead.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, String version) {
    }

    /** A payload sent to a player with no client connected. */
    public record SentPayload(ServerPlayer player, CustomPacketPayload payload) {
    }

    /** Host hook: the client side of the connection, giving the handler context for a target player (null: no client). */
    public interface ClientConnection {
        IPayloadContext contextFor(ServerPlayer target);
    }

    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new LinkedHashMap<>();
    private static final List<SentPayload> SENT = new ArrayList<>();
    private static ClientConnection clientConnection;

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void registerToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
        if (TO_CLIENT.putIfAbsent(type.id(), new Entry<>(codec, handler, version)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    public static void setClientConnection(ClientConnection connection) {
        clientConnection = connection;
    }

    public static List<SentPayload> sentPayloads() {
        return Collections.unmodifiableList(SENT);
    }

    public static void clearSentPayloads() {
        SENT.clear();
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Entry<?> entry = TO_CLIENT.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the client");
        }
        deliver(entry, player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Entry<T> entry, ServerPlayer player, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        entry.codec().encode(buf, (T) payload);
        T received = entry.codec().decode(buf);
        IPayloadContext context = clientConnection == null ? null : clientConnection.contextFor(player);
        if (context != null) {
            entry.handler().handle(received, context);
        } else {
            SENT.add(new SentPayload(player, received));
        }
    }
}
