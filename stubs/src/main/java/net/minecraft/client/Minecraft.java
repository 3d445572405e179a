// Stand-in for Minecraft's client singleton: holds the client level, local player, options and the client
// subsystems; runs the client tick (queued tasks, ClientTickEvent.Pre, entity copies, particles, sounds,
// ClientTickEvent.Post) and renders frames into recording buffers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** Frames are drawn right after each tick, so at the start of the tick's movement. */
    private static final DeltaTracker FRAME_TIME = runsNormally -> 0.0f;

    /** Null until a world is joined. */
    public ClientLevel level;
    /** Null until a world is joined. */
    public LocalPlayer player;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Gui gui = new Gui();
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Window window = new Window(427, 240);
    /** Work handed to the client thread (payload handlers' enqueueWork), run at the start of the next tick. */
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private EntityRenderDispatcher entityRenderDispatcher;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public Window getWindow() {
        return window;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public void setEntityRenderDispatcher(EntityRenderDispatcher dispatcher) {
        this.entityRenderDispatcher = dispatcher;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins a world: the connection's level and player become the client's. */
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
        this.level = connection == null ? null : connection.getLevel();
        this.player = connection == null ? null : connection.getPlayer();
        particleEngine.clearParticles();
        tasks.clear();
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick (50 ms). */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (connection != null) {
            connection.tick();
        }
        if (level != null) {
            level.tickEntities();
        }
        particleEngine.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Renders one frame: level, particles, stage events and HUD into the recording buffers. */
    public void render() {
        gameRenderer.render(FRAME_TIME);
    }
}
