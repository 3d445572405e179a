package com.pelbeto.modularordinancelite;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The stand-in dedicated server started in-process, as the README start does, for tests. */
public final class TestHost {
    private TestHost() {
    }

    /** Loads the mod (once per JVM) and starts a fresh server with a fresh flat overworld. */
    public static MinecraftServer start() {
        return Main.boot();
    }

    public static ServerPlayer player(ServerLevel level, String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.setPos(x, y, z);
        level.addFreshEntity(player);
        return player;
    }

    /** Runs a console line and returns what it printed. */
    public static String console(MinecraftServer server, String line) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            server.runCommand(line);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }
}
