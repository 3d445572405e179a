package com.pelbeto.modularordinancelite.client;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The client start as the program runs it: a new single-player world per test, ticked with frames. */
final class ClientHost {
    private ClientHost() {
    }

    static Minecraft boot() {
        return Main.boot();
    }

    static void tick(int ticks) {
        Main.tick(Minecraft.getInstance(), ticks);
    }

    static ServerPlayer player() {
        return Minecraft.getInstance().getConnection().getServerPlayer();
    }

    static ServerLevel level() {
        return player().serverLevel();
    }

    /** Vertices the last frame drew with a render type of this name, or this render type. */
    static List<BufferBuilder.Vertex> drawn(Object renderType) {
        return Minecraft.getInstance().renderBuffers().bufferSource().drawn.stream()
                .filter(b -> b.renderType() == renderType || b.renderType().toString().equals(renderType))
                .flatMap(b -> b.vertices().stream()).toList();
    }
}
