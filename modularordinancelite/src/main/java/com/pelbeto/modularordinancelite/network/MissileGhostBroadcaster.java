/*
 * Every second server tick, and for each level that has players, takes a snapshot of every live
 * ModularMissileEntity and sends it to each player in that level. It then sends a removal payload
 * for each id from the previous broadcast that is no longer present. PREV_SEEN carries these id
 * sets per dimension between calls. Both PREV_SEEN and tickCounter are static and are reset when
 * the server stops.
 */
package com.pelbeto.modularordinancelite.network;

import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends ghost payloads for each tracked missile, plus a removal payload
 * for missiles that disappeared since the previous broadcast.
 */
@EventBusSubscriber(modid = "modularordinancelite")
public final class MissileGhostBroadcaster {
    // Cadence of ghost broadcasts, in server ticks.
    private static final int BROADCAST_INTERVAL_TICKS = 2;

    /**
     * Missile ids sent in the last broadcast for each dimension. A level that has players gets its
     * entry replaced on every broadcast.
     */
    private static final Map<ResourceKey<Level>, IntSet> PREV_SEEN = new HashMap<>();
    private static int tickCounter = 0;

    private MissileGhostBroadcaster() {}

    @SubscribeEvent
    public static void onServerTickPost(ServerTickEvent.Post event) {
        tickCounter++;
        // With an interval of 2, ticks 2, 4, 6 and so on broadcast, and odd ticks return early.
        if (tickCounter % BROADCAST_INTERVAL_TICKS != 0) return;

        MinecraftServer server = event.getServer();
        for (ServerLevel level : server.getAllLevels()) {
            broadcastForLevel(level);
        }
    }

    private static void broadcastForLevel(ServerLevel level) {
        // A level with no players returns here and keeps its old PREV_SEEN entry. When a player
        // arrives later, missiles that vanished in the meantime still produce removal payloads.
        if (level.players().isEmpty()) return;

        Int2ObjectOpenHashMap<MissileGhostPayload> currentSnapshots = new Int2ObjectOpenHashMap<>();
        for (Entity e : level.getAllEntities()) {
            if (e instanceof ModularMissileEntity missile && !missile.isRemoved()) {
                currentSnapshots.put(missile.getId(), buildSnapshot(missile));
            }
        }

        // A dimension seen for the first time gets an empty set, so its first broadcast sends no
        // removals.
        IntSet previous = PREV_SEEN.getOrDefault(level.dimension(), new IntOpenHashSet());

        for (MissileGhostPayload payload : currentSnapshots.values()) {
            broadcast(level, payload);
        }

        // Removals are sent after all the snapshots. Only ids that were present last time and are
        // absent now qualify.
        for (int prevId : previous) {
            if (!currentSnapshots.containsKey(prevId)) {
                broadcast(level, removalPacket(prevId));
            }
        }

        // Stores a copy of the ids, so the set no longer depends on the temporary snapshot map.
        PREV_SEEN.put(level.dimension(), new IntOpenHashSet(currentSnapshots.keySet()));
    }

    private static MissileGhostPayload buildSnapshot(ModularMissileEntity m) {
        Vec3 pos = m.position();
        Vec3 vel = m.getDeltaMovement();
        byte flags = 0;
        // Flags are OR-ed together. A thrusting missile in flare tail-off gives 0x01 | 0x04 =
        // 0x05.
        if (m.isThrusting()) flags |= MissileGhostPayload.FLAG_THRUSTING;
        if (m.isFlareTailoffForRender()) flags |= MissileGhostPayload.FLAG_FLARE_TAILOFF;
        // Position and velocity are narrowed from double to float to match the payload fields.
        return new MissileGhostPayload(
                m.getId(),
                (float) pos.x, (float) pos.y, (float) pos.z,
                (float) vel.x, (float) vel.y, (float) vel.z,
                flags
        );
    }

    private static MissileGhostPayload removalPacket(int entityId) {
        // A removal payload needs only the id and FLAG_REMOVED; every vector component is zero.
        return new MissileGhostPayload(entityId, 0f, 0f, 0f, 0f, 0f, 0f, MissileGhostPayload.FLAG_REMOVED);
    }

    private static void broadcast(ServerLevel level, MissileGhostPayload payload) {
        // Each payload goes to every player in the level one at a time, so three missiles and four
        // players means twelve sends.
        for (ServerPlayer p : level.players()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clearing this state means a server started later in the same JVM does not inherit old
        // ids or tick phase.
        PREV_SEEN.clear();
        tickCounter = 0;
    }
}
