// Client start program (stand-in for the game client's Main): loads the mods as the client does (both @Mod
// classes, CLIENT subscribers), posts the client registration events (particle providers, layer
// definitions, entity renderers, render layers, tooltip factories, GUI layers), starts an integrated
// server with a local player in the overworld and runs 20 ticks a second, each followed by a frame.
// Each stdin line is a command of the player; "stop" leaves the world and exits 0.
// Tests use boot() and tick(...) to run the same client in-process.
package net.minecraft.client.main;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.HostLoader;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ClientTooltipComponentManager;

public final class Main {
    private static boolean clientLoaded;

    private Main() {
    }

    /**
     * Loads the mods as a client and the client registrations (once per JVM), then opens a new single-player
     * world: a fresh integrated server with the player "Player" standing at 0.5 -60 0.5 (the previous world,
     * if any, is left first).
     */
    public static Minecraft boot() {
        HostLoader.loadMods(Dist.CLIENT);
        if (FMLEnvironment.dist != Dist.CLIENT) {
            throw new IllegalStateException("The mods were loaded as " + FMLEnvironment.dist + " in this JVM");
        }
        Minecraft mc = Minecraft.getInstance();
        if (!clientLoaded) {
            clientLoaded = true;
            loadClient(mc);
        }
        leaveWorld(mc);
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerLevel overworld = server.overworld();
        ServerPlayer player = new ServerPlayer(overworld, "Player");
        player.moveTo(0.5, -60.0, 0.5, 0.0f, 0.0f);
        overworld.addFreshEntity(player);
        mc.setConnection(new ClientPacketListener(server, player));
        System.out.println("[host] Player joined the integrated server");
        return mc;
    }

    /** Each tick: the integrated server's tick, the client's tick, then one frame. */
    public static void tick(Minecraft mc, int ticks) {
        for (int i = 0; i < ticks; i++) {
            mc.getConnection().getServer().tickServer();
            mc.tick();
            mc.render();
        }
    }

    private static void leaveWorld(Minecraft mc) {
        ClientPacketListener connection = mc.getConnection();
        if (connection != null) {
            connection.disconnect();
            connection.getServer().stopServer();
        }
    }

    /** The client's start-up registrations, posted on the mod buses in the game's order. */
    private static void loadClient(Minecraft mc) {
        HostLoader.postToMods(new RegisterParticleProvidersEvent(mc.particleEngine));

        Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions = new LinkedHashMap<>();
        HostLoader.postToMods(new EntityRenderersEvent.RegisterLayerDefinitions(definitions));
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        definitions.forEach((location, definition) -> roots.put(location, definition.get()));
        EntityModelSet models = new EntityModelSet(roots);

        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        HostLoader.postToMods(new EntityRenderersEvent.RegisterRenderers(providers));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(models);
        Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        Map<PlayerSkin.Model, PlayerRenderer> skins = new EnumMap<>(PlayerSkin.Model.class);
        skins.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        skins.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
        HostLoader.postToMods(new EntityRenderersEvent.AddLayers(renderers, skins, models));
        mc.setEntityRenderDispatcher(new EntityRenderDispatcher(renderers, skins));

        HostLoader.postToMods(new RegisterClientTooltipComponentFactoriesEvent(ClientTooltipComponentManager.factories()));
        HostLoader.postToMods(new RegisterGuiLayersEvent(mc.gui.layers));
        System.out.println("[host] Client loaded: " + renderers.size() + " entity renderers, " + mc.gui.layers.size()
                + " GUI layers, " + ClientTooltipComponentManager.factories().size() + " tooltip factories");
    }

    public static void main(String[] args) throws InterruptedException {
        net.minecraft.server.Main.logToStdout();
        Minecraft mc = boot();
        net.minecraft.server.Main.runConsole(mc.getConnection()::sendCommand, () -> leaveWorld(mc), () -> tick(mc, 1));
    }
}
