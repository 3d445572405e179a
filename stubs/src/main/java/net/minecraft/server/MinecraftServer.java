// Stand-in for Minecraft's MinecraftServer: owns the levels (the overworld, a flat world), the
// command dispatcher and the tick: ServerTickEvent.Pre, each level's tick, ServerTickEvent.Post.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private int tickCount;
    private boolean running;

    /** Creates the overworld and the command tree (posting RegisterCommandsEvent); not yet started. */
    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public void start() {
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        running = true;
        System.out.println("[host] Server started");
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One server tick (50 ms of game time). */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tick(() -> true);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stopServer() {
        if (!running) {
            return;
        }
        System.out.println("[host] Stopping the server");
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: permission level 4, at the world origin of the overworld. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), Vec3.ZERO, 4, "Server", null);
    }

    /** Runs one console line as a command (leading '/' optional); feedback goes to stdout. */
    public void runCommand(String line) {
        commands.performPrefixedCommand(createCommandSourceStack(), line);
    }
}
