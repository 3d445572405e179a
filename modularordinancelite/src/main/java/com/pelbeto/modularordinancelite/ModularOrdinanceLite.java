/*
 * Bootstraps the mod. The constructor attaches each deferred register to the mod event bus, adds
 * listeners for capability, Create display-source and common-setup work, subscribes the instance
 * to the game bus, and registers the common config. A static ArrayDeque also acts as a
 * delayed-work queue: queueServerWork appends a task with a tick countdown, and onServerTickPost
 * counts each entry down and runs it at zero, so both must run on the server thread.
 */
package com.pelbeto.modularordinancelite;

import com.pelbeto.modularordinancelite.capability.ModCapabilities;
import com.pelbeto.modularordinancelite.compat.create.CreateCompat;
import com.pelbeto.modularordinancelite.modular.tier.TierUpgradeDispenseBehavior;
import com.pelbeto.modularordinancelite.registry.ModBlockEntities;
import com.pelbeto.modularordinancelite.registry.ModBlocks;
import com.pelbeto.modularordinancelite.registry.ModCreativeTabs;
import com.pelbeto.modularordinancelite.registry.ModEntities;
import com.pelbeto.modularordinancelite.registry.ModItems;
import com.pelbeto.modularordinancelite.registry.ModMenus;
import com.pelbeto.modularordinancelite.registry.ModParticleTypes;
import com.pelbeto.modularordinancelite.registry.ModSounds;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.Queue;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;

@Mod(ModularOrdinanceLite.MODID)
public class ModularOrdinanceLite {
    public static final String MODID = "modularordinancelite";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** A pending unit of server-side work; ticked by the {@link #WORK_QUEUE}. */
    private record DelayedTask(Runnable task, int ticksLeft) {}

    /** FIFO queue drained every server tick. */
    private static final Queue<DelayedTask> WORK_QUEUE = new ArrayDeque<>();

    /**
     * NeoForge passes in the mod bus and container; the registers must be attached here, before
     * registry events fire, or their entries are never created.
     */
    public ModularOrdinanceLite(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModParticleTypes.PARTICLE_TYPES.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);

        modEventBus.addListener(RegisterCapabilitiesEvent.class, ModCapabilities::register);

        // Create support via the /compat/create bridge.
        modEventBus.addListener(RegisterEvent.class,
                CreateCompat::registerDisplaySource);

        // enqueueWork defers the body to the main thread after the parallel setup phase, so these
        // mappings are written outside the concurrent part of setup.
        modEventBus.addListener(FMLCommonSetupEvent.class, e ->
            e.enqueueWork(() -> {
                TierUpgradeDispenseBehavior.registerAll();
                CreateCompat.registerBlockEntityMapping();
            })
        );

        // This registration is what lets onServerTickPost receive ServerTickEvent.Post; without it
        // the work queue is never drained.
        NeoForge.EVENT_BUS.register(this);
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Queue {@code task} to run on the next {@link ServerTickEvent.Post} after
     * {@code delayTicks} more ticks elapse. Server thread only.
     */
    public static void queueServerWork(int delayTicks, Runnable task) {
        if (task == null) return;
        // Negative delays clamp to 0. For example, a delay of 2 is re-queued as 1, then 0, and
        // runs on the third post-tick; a delay of 0 runs on the next one.
        WORK_QUEUE.add(new DelayedTask(task, Math.max(0, delayTicks)));
    }

    @SubscribeEvent
    public void onServerTickPost(ServerTickEvent.Post event) {
        if (WORK_QUEUE.isEmpty()) return;

        // Snapshot size + decrement-and-rebuild to preserve order without
        // disturbing items just queued by the tasks themselves this tick.
        int remaining = WORK_QUEUE.size();
        // Only the entries present at the start of the loop are processed. Anything queued during
        // the loop waits until the next tick, even with a delay of 0.
        while (remaining-- > 0) {
            DelayedTask head = WORK_QUEUE.poll();
            if (head == null) break;
            if (head.ticksLeft <= 0) {
                try {
                    head.task.run();
                } catch (Throwable t) {
                    // The failing task is logged and dropped so the rest of this tick's tasks
                    // still run.
                    LOGGER.error("Queued server task threw", t);
                }
            } else {
                // Re-adding at the tail after polling from the head keeps waiting tasks in their
                // original order.
                WORK_QUEUE.add(new DelayedTask(head.task, head.ticksLeft - 1));
            }
        }
    }

}
