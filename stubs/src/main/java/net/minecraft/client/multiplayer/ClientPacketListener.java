// Stand-in for Minecraft's ClientPacketListener: the client's side of the connection to the integrated
// server. Each tick it brings the client level up to date with the server: game time, the local player,
// and copies of the entities near the player (created with their spawn data, moved, synced data and
// equipment copied, removed). Payloads reach the registered client handlers, whose enqueueWork runs on
// the client's next tick; particles and sounds the server sends reach the client level and sound manager.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener implements NetworkRegistry.ClientConnection, ServerPlayer.ClientLink {
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    private final ServerLevel serverLevel;
    private final ClientLevel level;
    private final LocalPlayer player;
    private final RandomSource random = RandomSource.create();
    private final IPayloadContext context = new IPayloadContext() {
        @Override
        public Player player() {
            return player;
        }

        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            return CompletableFuture.runAsync(task, Minecraft.getInstance()::execute);
        }
    };

    /** Logs the server player in: its client level and local player are made, and the server sends to them. */
    public ClientPacketListener(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.serverLevel = serverPlayer.serverLevel();
        this.level = new ClientLevel(serverLevel.dimension(), serverLevel.getChunkSource());
        this.player = new LocalPlayer(level, serverPlayer.getName().getString());
        player.setId(serverPlayer.getId());
        player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(),
                serverPlayer.getXRot());
        level.setGameTime(serverLevel.getGameTime());
        level.addFreshEntity(player);
        serverPlayer.client = this;
        NetworkRegistry.setClientConnection(this);
    }

    public ClientLevel getLevel() {
        return level;
    }

    public LocalPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /** Runs a command line (leading '/' optional) on the server as the player (an operator, as in single player). */
    public void sendCommand(String line) {
        CommandSourceStack source = new CommandSourceStack(server, serverPlayer.serverLevel(), serverPlayer.position(), 4,
                serverPlayer.getName().getString(), serverPlayer);
        server.getCommands().performPrefixedCommand(source, line);
    }

    @Override
    public IPayloadContext contextFor(ServerPlayer target) {
        return target == serverPlayer ? context : null;
    }

    /** As the game's particle packet: count 0 is one particle moving (dx, dy, dz) * speed, else count scattered ones. */
    @Override
    public void sendParticles(ParticleOptions particle, boolean longDistance, double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed) {
        Minecraft.getInstance().execute(() -> {
            if (count == 0) {
                level.addParticle(particle, longDistance, x, y, z, dx * speed, dy * speed, dz * speed);
                return;
            }
            for (int i = 0; i < count; i++) {
                level.addParticle(particle, longDistance,
                        x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                        random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
            }
        });
    }

    @Override
    public void playSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch,
                          long seed) {
        Minecraft.getInstance().execute(() -> Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(
                sound.getLocation(), source, volume, pitch, RandomSource.create(seed), false, 0,
                SoundInstance.Attenuation.LINEAR, x, y, z, false)));
    }

    /** Brings the client level up to date with the server; entities beyond the view distance are not sent. */
    public void tick() {
        level.setGameTime(serverLevel.getGameTime());
        copyState(serverPlayer, player);
        double range = Minecraft.getInstance().options.getEffectiveRenderDistance() * 16.0;
        Set<Integer> sent = new HashSet<>();
        for (Entity e : serverLevel.getAllEntities()) {
            double dx = e.getX() - serverPlayer.getX(), dz = e.getZ() - serverPlayer.getZ();
            if (e == serverPlayer || e.isRemoved() || dx * dx + dz * dz > range * range) {
                continue;
            }
            Entity copy = level.getEntity(e.getId());
            if (copy == null) {
                copy = e instanceof Player p ? new RemotePlayer(level, p.getName().getString()) : e.getType().create(level);
                if (copy == null) {
                    continue;
                }
                copy.setId(e.getId());
                copy.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                copyState(e, copy);
                if (e instanceof IEntityWithComplexSpawn spawnData && copy instanceof IEntityWithComplexSpawn target) {
                    RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
                    spawnData.writeSpawnData(buf);
                    target.readSpawnData(buf);
                }
                level.addFreshEntity(copy);
            } else {
                copyState(e, copy);
            }
            sent.add(e.getId());
        }
        List<Entity> copies = new ArrayList<>();
        level.entitiesForRendering().forEach(copies::add);
        for (Entity copy : copies) {
            if (copy != player && !sent.contains(copy.getId())) {
                level.removeEntity(copy.getId(), Entity.RemovalReason.DISCARDED);
            }
        }
    }

    private static void copyState(Entity from, Entity to) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.setDeltaMovement(from.getDeltaMovement());
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.setNoGravity(from.isNoGravity());
        to.getEntityData().assignValues(from.getEntityData());
        if (from instanceof LivingEntity source && to instanceof LivingEntity target) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = source.getItemBySlot(slot);
                if (!ItemStack.matches(stack, target.getItemBySlot(slot))) {
                    target.setItemSlot(slot, stack.copy());
                }
            }
        }
    }

    /** Leaves the world: LoggingOut is posted, sounds stop, the server no longer sends here. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        Minecraft.getInstance().getSoundManager().stopAll();
        serverPlayer.client = null;
        NetworkRegistry.setClientConnection(null);
        Minecraft.getInstance().setConnection(null);
    }
}
