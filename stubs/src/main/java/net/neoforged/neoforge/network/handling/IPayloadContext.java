// Stand-in for NeoForge's IPayloadContext: what a payload handler gets with the payload (the
// receiving side's player, and a way to run work on that side's main thread).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
