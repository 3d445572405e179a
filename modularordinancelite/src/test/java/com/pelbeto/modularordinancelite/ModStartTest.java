/*
 * Starts the in-process server through TestHost and checks what start-up leaves behind. This
 * covers the exact count of the mod's entries in each built-in registry, the creative tab's
 * contents, and the dispenser and Create display-source wiring done in common setup. It also
 * covers the radar's energy capability on a placed block and the /emm command root. The counts are
 * exact, so registering or removing any block, item, particle or sound means updating them here.
 */
package com.pelbeto.modularordinancelite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.compat.create.RadarDisplaySource;
import com.pelbeto.modularordinancelite.modular.tier.TierUpgradeDispenseBehavior;
import com.pelbeto.modularordinancelite.registry.ModBlocks;
import com.pelbeto.modularordinancelite.registry.ModCreativeTabs;
import com.pelbeto.modularordinancelite.registry.ModItems;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

/** Job 1: what the host's start-up leaves registered and wired. */
class ModStartTest {
    /**
     * Counts only keys in the mod's own namespace, so entries from vanilla and other mods never
     * change the totals.
     */
    private static long ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(ModularOrdinanceLite.MODID)).count();
    }

    @Test
    void startRegistersEverythingAndWiresTheSubscribers() {
        MinecraftServer server = TestHost.start();
        assertEquals(14, ours(BuiltInRegistries.BLOCK));
        // The item total is written as a sum of groups, so a change to one group means editing
        // just its term. The tab check below is measured against this total.
        assertEquals(14 + 8 + 2 + 1 + 1, ours(BuiltInRegistries.ITEM));
        assertEquals(2, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(4, ours(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(7, ours(BuiltInRegistries.PARTICLE_TYPE));
        assertEquals(9, ours(BuiltInRegistries.SOUND_EVENT));

        // The creative tab holds every item of the mod but the debug wand, each once.
        List<Item> tab = new ArrayList<>();
        // The contents are gathered into a list, not a set, so an item listed twice raises the
        // size and fails the check below.
        for (ItemStack stack : ModCreativeTabs.MODULAR_TAB.get().buildContents(new CreativeModeTab.ItemDisplayParameters(true))) {
            tab.add(stack.getItem());
        }
        // Only the debug wand is left out, so the tab holds one entry fewer than the registry.
        // With 14 + 8 + 2 + 1 + 1 = 26 items, that is 25 entries.
        assertEquals(ours(BuiltInRegistries.ITEM) - 1, tab.size());
        assertFalse(tab.contains(ModItems.DEBUG_MISSILE_WAND.get()));

        // Common setup ran its queued work; Create's display source is in place.
        assertTrue(DispenserBlock.DISPENSER_REGISTRY.get(ModItems.NOZZLES[1].get()) instanceof TierUpgradeDispenseBehavior);
        assertTrue(CreateBuiltInRegistries.DISPLAY_SOURCE.get(
                ResourceLocation.fromNamespaceAndPath(ModularOrdinanceLite.MODID, "radar")) instanceof RadarDisplaySource);

        // A placed radar answers the energy capability.
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, -60, 0);
        // Flag 3 places the radar with neighbour updates and a client sync. The capability is then
        // looked up on the block's top face at that position.
        level.setBlock(pos, ModBlocks.RADAR.get().defaultBlockState(), 3);
        assertNotNull(Capabilities.EnergyStorage.BLOCK.getCapability(level, pos, Direction.UP));

        // @EventBusSubscriber classes reached the game bus: the /emm tree exists.
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("emm"));
    }
}
